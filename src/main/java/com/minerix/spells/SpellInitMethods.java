/*
 * Visitor that gives each button its spell index and its shared definition from SpellDatabase.
 * SpellButton.registerVisitors runs it once. The numbers here must stay equal to the SpellDatabase
 * positions, because SpellCastMethods uses the same index to pick a sound slot and to message the
 * player.
 */
package com.minerix.spells;

import com.minerix.spells.data.ArcaneBlast;
import com.minerix.spells.data.Blind;
import com.minerix.spells.data.Fireball;
import com.minerix.spells.data.Geyser;
import com.minerix.spells.data.Heal;
import com.minerix.spells.data.LifeDrain;
import com.minerix.spells.data.LightningBolt;
import com.minerix.spells.data.Mend;
import com.minerix.spells.data.Poison;

public class SpellInitMethods implements Visitor
{
    public void onFireball(Fireball spell)
    {
        // The index and the definition slot are always the same number.
        spell.setSpellIndex(0);
        spell.setSpell(SpellDatabase.getSpellList()[0]);
    }

    public void onHeal(Heal spell)
    {
        spell.setSpellIndex(1);
        spell.setSpell(SpellDatabase.getSpellList()[1]);
    }
    
    public void onLightningBolt(LightningBolt spell)
    {
        spell.setSpellIndex(2);
        spell.setSpell(SpellDatabase.getSpellList()[2]);

    }
    
    public void onArcaneBlast(ArcaneBlast spell)
    {
        spell.setSpellIndex(3);
        spell.setSpell(SpellDatabase.getSpellList()[3]);

    }
    
    public void onLifeDrain(LifeDrain spell)
    {
        spell.setSpellIndex(4);
        spell.setSpell(SpellDatabase.getSpellList()[4]);

    }
    
    /**
     * Geyser is 7 and Mend is 5 because the numbers follow SpellDatabase's declaration order, not
     * the order of these methods.
     */
    public void onGeyser(Geyser spell)
    {
        spell.setSpellIndex(7);
        spell.setSpell(SpellDatabase.getSpellList()[7]);

    }
    
    public void onMend(Mend spell)
    {
    	spell.setSpellIndex(5);
        spell.setSpell(SpellDatabase.getSpellList()[5]);

    }
    
    public void onBlind(Blind spell)
    {
    	spell.setSpellIndex(8);
        spell.setSpell(SpellDatabase.getSpellList()[8]);

    }
    
    public void onPoison(Poison spell)
    {
    	spell.setSpellIndex(6);
        spell.setSpell(SpellDatabase.getSpellList()[6]);
    }
}
