package com.minerix.tiles;

/**
 * This class represents all 5 tile types: FIRE, EARTH, etc.
 */
public enum TileType {
	/**
	 * The values index Tile's icon arrays and must stay contiguous from 0.
	 */
	FIRE(0), EARTH(1), LIGHTNING(2), WATER(3), ARCANE(4);
	private int value;

	private TileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
