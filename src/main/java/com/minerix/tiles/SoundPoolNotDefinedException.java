package com.minerix.tiles;

/**
 * Thrown when sound pool is not defined for tile
 */
class SoundPoolNotDefinedException extends Exception {
	
}
