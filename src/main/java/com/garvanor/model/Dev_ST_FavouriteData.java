/*
 * Holds a song's id, name and favourite flag; setImageFeel builds one for each matching row from
 * columns 0, 1 and 3, so Recipes_Position receives the row id. toString returns the name, so list
 * widgets that display items by toString show the name.
 */
package com.garvanor.model;

public class Dev_ST_FavouriteData {

	public int Recipes_Position;
	public String Recipes_Name;
	public int Recipes_Favourite;

	public Dev_ST_FavouriteData(int _RecipesPos, String _RecipesName,int _fav) {
		this.Recipes_Position = _RecipesPos;
		this.Recipes_Name = _RecipesName;
		this.Recipes_Favourite = _fav;
	}

	public int getRecipes_Position() {
		return this.Recipes_Position;
	}

	@Override
	public String toString() {
		return this.Recipes_Name;
	}

	public void setRecipes_Position(int _RecipesPos) {
		this.Recipes_Position = _RecipesPos;
	}

	public String getRecipes_Name() {
		return this.Recipes_Name;
	}

	public void setRecipes_Name(String _RecipesName) {
		this.Recipes_Name = _RecipesName;
	}

	public int getRecipes_Fav() {
		return this.Recipes_Favourite;
	}

	public void setRecipes_Fav(int _fav) {
		this.Recipes_Favourite = _fav;
	}
}
