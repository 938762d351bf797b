/*
 * Double-dispatch interface with one handler per spell button class. Each button's visitSpell
 * calls the matching handler, so SpellInitMethods and SpellCastMethods can act per spell without
 * type checks.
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

public interface Visitor 
{
    void onFireball(Fireball button);
    void onHeal(Heal button);
    void onLightningBolt(LightningBolt button);
    void onArcaneBlast(ArcaneBlast button);
    void onLifeDrain(LifeDrain button);
    void onGeyser(Geyser button);
    void onMend(Mend button);
    void onBlind(Blind button);
    void onPoison(Poison button);
}
