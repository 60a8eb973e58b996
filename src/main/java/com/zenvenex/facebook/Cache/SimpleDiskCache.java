package com.zenvenex.facebook.Cache;

/**
 * Type of StaticVariables.simpleDiskCache; nothing in the app uses a member of it yet.
 */
public class SimpleDiskCache {
}
