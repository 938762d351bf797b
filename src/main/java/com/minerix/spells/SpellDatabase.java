/*
 * Fixed catalogue of the nine spells. Each constant carries its position number and the banner
 * drawable shown by SpellChooserField. The static block builds one shared Spell definition per
 * constant, with the tile recipe, damage and heal. SpellInitMethods and the buttons read these
 * definitions through getSpellList.
 */
package com.minerix.spells;

import com.minerix.R;
import com.minerix.tiles.TileType;

public enum SpellDatabase 
{
	/**
	 * Each number must equal the constant's position, because callers index values() by it and
	 * spellList is indexed by value.
	 */
	FIREBALL(0, R.drawable.spellbannerfireball),
	HEAL(1, R.drawable.spellbannerheal),
	LIGHTNINGBOLT(2, R.drawable.spellbannerlightning),
	ARCANEBLAST(3, R.drawable.spellbannerarcaneblast),
	LIFEDRAIN(4, R.drawable.spellbannerlifedrain),
	MEND(5, R.drawable.spellbannermend),
	POISON(6, R.drawable.spellbannerpoison),
	GEYSER(7, R.drawable.spellbannergeyser),
	BLIND(8, R.drawable.spellbannerblind);
	
	private static Spell[] spellList;
	private int value;
	private int spellchooserpic;
	
	/**
	 * Runs after all constants exist, so their value fields are readable here. For example,
	 * Fireball needs exactly three FIRE tiles and nothing else, and deals 9 damage.
	 */
	static
	{
		spellList = new Spell[values().length];
		
		spellList[FIREBALL.value] = new Spell().setRequirement(TileType.FIRE, 3).setParameterDamage(9);
		
		spellList[HEAL.value] = new Spell().setRequirement(TileType.WATER, 2).setRequirement(TileType.ARCANE, 1).setParameterHeal(8).setParameterDamage(0);
		
		spellList[LIGHTNINGBOLT.value] = new Spell().setRequirement(TileType.LIGHTNING, 2).setRequirement(TileType.EARTH, 1).setParameterDamage(11);
		spellList[ARCANEBLAST.value] = new Spell().setRequirement(TileType.ARCANE, 2).setRequirement(TileType.FIRE, 2).setParameterDamage(14);
		spellList[LIFEDRAIN.value] = new Spell().setRequirement(TileType.EARTH, 2).setRequirement(TileType.ARCANE, 1).setRequirement(TileType.LIGHTNING, 1).setParameterDamage(6).setParameterHeal(6);
		spellList[MEND.value] = new Spell().setRequirement(TileType.FIRE, 1).setRequirement(TileType.WATER, 1).setRequirement(TileType.LIGHTNING, 1).setParameterHeal(10);
		// Poison needs one each of FIRE, WATER, LIGHTNING and EARTH. Its damage of 2 matches the
		// per-tick amount sent by SpellCastMethods.
		spellList[POISON.value] = new Spell().setRequirement(TileType.FIRE, 1).setRequirement(TileType.WATER, 1).setRequirement(TileType.LIGHTNING, 1).setRequirement(TileType.EARTH, 1).setParameterDamage(2);
		spellList[GEYSER.value] = new Spell().setRequirement(TileType.WATER, 1).setRequirement(TileType.EARTH, 1).setParameterDamage(7);
		spellList[BLIND.value] = new Spell().setRequirement(TileType.LIGHTNING, 1).setRequirement(TileType.EARTH, 1).setRequirement(TileType.ARCANE, 2).setParameterDamage(1);
	}

	private SpellDatabase(int value, int spellchooserpic) {
		this.value = value;
		this.spellchooserpic = spellchooserpic;
	}
	
	public int getValue()
	{
		return this.value;
	}

	public int getPicture()
	{
		return this.spellchooserpic;
	}
	
	public Spell getSpell()
	{
		return spellList[this.value];
	}
	
	public static Spell getSpell(SpellDatabase s)
	{
		return s.getSpell();
	}
	
	/**
	 * Returns the array itself, so every caller shares the same Spell objects, and changing one
	 * affects all buttons using it.
	 */
	public static Spell[] getSpellList()
	{
		return spellList;
	}
}
