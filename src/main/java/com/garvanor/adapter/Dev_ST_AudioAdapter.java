package com.garvanor.adapter;

/**
 * Each language fragment declares a static field of this type; nothing calls a member of it.
 */
public class Dev_ST_AudioAdapter {

}
