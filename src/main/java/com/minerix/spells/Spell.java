/*
 * Holds one spell's tile recipe as a count per TileType, with the slot picked by
 * TileType.getValue(), plus a damage and a heal amount. The setters return this, so SpellDatabase
 * can build each definition in one chained expression. matchesSpell compares a recipe being
 * assembled tile by tile against a fixed definition.
 */
package com.minerix.spells;

import com.minerix.tiles.TileType;

public class Spell 
{
	public int[] tileSignature;
	public int paramDamage;
	public int paramHeal;

	public Spell(int[] spellDef)
	{
		tileSignature = new int[TileType.values().length];
		if(spellDef != null)
		{
			for(int i = 0; i < Math.min(TileType.values().length, tileSignature.length); i++)
			{
				tileSignature[i] = spellDef[i];
			}
		}

	}

	public Spell()
	{
		tileSignature = new int[TileType.values().length];
	}

	public Spell setRequirement(TileType typeIn, int numberOfTiles)
	{
		tileSignature[typeIn.getValue()] = numberOfTiles;

		return this;
	}

	public Spell setParameterDamage(int damage)
	{
		this.paramDamage = damage;

		return this;
	}

	public Spell setParameterHeal(int heal)
	{
		this.paramHeal = heal;

		return this;
	}

	public Spell incrementRequirement(TileType tt)
	{
		tileSignature[tt.getValue()]++;

		return this;
	}

	public Spell decrementRequirment(TileType tt)
	{
		// Clamped at zero so that removing a tile never makes a count negative; for example, a
		// count of 0 stays max(0, -1) = 0.
		tileSignature[tt.getValue()] = Math.max(0, tileSignature[tt.getValue()] - 1);

		return this;
	}

	/**
	 * Returns true only when every per-type count is equal. For example, three FIRE tiles match
	 * Fireball's FIRE = 3, but four FIRE tiles, or three FIRE plus one WATER, do not.
	 */
	public boolean matchesSpell(Spell other)
	{
		boolean isGood = false;

		if(other != null && tileSignature.length == other.tileSignature.length)
		{
			for(int i = 0; i < TileType.values().length; i++)
			{
				if(this.tileSignature[i] != other.tileSignature[i])
				{
					return isGood;
				}
			}

			isGood = true;
		}

		return isGood;
	}
	
	/**
	 * Writes the counts in slot order, separated by spaces, with a trailing space.
	 */
	public String toString()
	{
		StringBuffer tileList = new StringBuffer();
		for(int val : tileSignature)
		{
			tileList.append(val + " ");
			
		}
		
		return tileList.toString();
	}

}
