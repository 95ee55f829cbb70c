/*
 * Holds the table of ball skins and resolves a skin key to its visual. Each entry pairs a string
 * key with a BallVisual built from a BallType, three Compose colors and a TrailType. The 21
 * entries use all 19 ball types, with ORB and GEM each shared by two skins. findSkin is the only
 * lookup path: it reads the table and, for any key not present, falls back to the entry under
 * defaultKey, so that entry must stay in the table.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/** Maps each ball skin key to its [BallVisual]. */
public abstract class BallSkins {

    /**
     * A LinkedHashMap keeps insertion order, so iterating yields "default" first and the rest in
     * the listed order; a repeated key would replace the earlier value but keep its position.
     * Colors are long literals passed straight to Color.
     */
    public static final LinkedHashMap<String, BallVisual> skins = MapsKt.linkedMapOf(
            TuplesKt.to("default",     new BallVisual(BallType.ORB,         ColorKt.Color(4284410580L), ColorKt.Color(4279080072L), ColorKt.Color(4281193663L), TrailType.DOT)),
            TuplesKt.to("fire_ball",   new BallVisual(BallType.FLAME,       ColorKt.Color(4294946848L), ColorKt.Color(4292290109L), ColorKt.Color(4294929205L), TrailType.EMBER)),
            TuplesKt.to("ice_ball",    new BallVisual(BallType.CRYSTAL,     ColorKt.Color(4289065980L), ColorKt.Color(4279150057L), ColorKt.Color(4281908728L), TrailType.GLINT)),
            TuplesKt.to("neon_ball",   new BallVisual(BallType.ORB,         ColorKt.Color(4293962748L), ColorKt.Color(4288814255L), ColorKt.Color(4293425657L), TrailType.RIBBON)),
            TuplesKt.to("galaxy_ball", new BallVisual(BallType.SPIKED,      ColorKt.Color(4291081725L), ColorKt.Color(4284162486L), ColorKt.Color(4287323382L), TrailType.SPARK)),
            TuplesKt.to("cannon_ball", new BallVisual(BallType.CANNONBALL,  ColorKt.Color(4289773253L), ColorKt.Color(4281812815L), ColorKt.Color(4287669422L), TrailType.DOT)),
            TuplesKt.to("star_ball",   new BallVisual(BallType.STAR,        ColorKt.Color(4294828103L), ColorKt.Color(4293548044L), ColorKt.Color(4294626325L), TrailType.GLINT)),
            TuplesKt.to("gem_ball",    new BallVisual(BallType.GEM,         ColorKt.Color(4281652121L), ColorKt.Color(4278607686L), ColorKt.Color(4279286145L), TrailType.RIBBON)),
            TuplesKt.to("heart_ball",  new BallVisual(BallType.HEART,       ColorKt.Color(4294668677L), ColorKt.Color(4288614969L), ColorKt.Color(4294197086L), TrailType.DOT)),
            TuplesKt.to("gold_ball",   new BallVisual(BallType.GEM,         ColorKt.Color(4294829706L), ColorKt.Color(4287774734L), ColorKt.Color(4294626325L), TrailType.SPARK)),
            TuplesKt.to("bubble_ball", new BallVisual(BallType.BUBBLE,      ColorKt.Color(4290438909L), ColorKt.Color(4282090230L), ColorKt.Color(4286436348L), TrailType.DOT)),
            TuplesKt.to("plasma_ball", new BallVisual(BallType.SWIRL,       ColorKt.Color(4280472558L), ColorKt.Color(4288814255L), ColorKt.Color(4293425657L), TrailType.SPARK)),
            TuplesKt.to("planet_ball", new BallVisual(BallType.RINGED,      ColorKt.Color(4294818420L), ColorKt.Color(4286328082L), ColorKt.Color(4294677052L), TrailType.DOT)),
            TuplesKt.to("diamond_ball",new BallVisual(BallType.DIAMOND,     ColorKt.Color(4292932350L), ColorKt.Color(4278413729L), ColorKt.Color(4284999929L), TrailType.GLINT)),
            TuplesKt.to("bolt_ball",   new BallVisual(BallType.BOLT,        ColorKt.Color(4294828103L), ColorKt.Color(4286328082L), ColorKt.Color(4294688548L), TrailType.SPARK)),
            TuplesKt.to("shield_ball", new BallVisual(BallType.SHIELD,      ColorKt.Color(4287874557L), ColorKt.Color(4280171146L), ColorKt.Color(4284524026L), TrailType.RIBBON)),
            TuplesKt.to("coin_ball",   new BallVisual(BallType.COIN,        ColorKt.Color(4294759245L), ColorKt.Color(4287774734L), ColorKt.Color(4294286859L), TrailType.GLINT)),
            TuplesKt.to("shuriken_ball",new BallVisual(BallType.SHURIKEN,   ColorKt.Color(4293060848L), ColorKt.Color(4282865001L), ColorKt.Color(4287931320L), TrailType.SPARK)),
            TuplesKt.to("rocket_ball", new BallVisual(BallType.ROCKET,      ColorKt.Color(4293060848L), ColorKt.Color(4293870660L), ColorKt.Color(4294747557L), TrailType.SMOKE)),
            TuplesKt.to("skull_ball",  new BallVisual(BallType.SKULL,       ColorKt.Color(4293781206L), ColorKt.Color(4285228117L), ColorKt.Color(4292465344L), TrailType.DOT)),
            TuplesKt.to("ufo_ball",    new BallVisual(BallType.UFO,         ColorKt.Color(4289065980L), ColorKt.Color(4279137424L), ColorKt.Color(4284999929L), TrailType.GLINT))
    );

    /**
     * Must equal the key of the fallback entry in skins; findSkin reads it with getValue, which
     * throws NoSuchElementException if the key is absent.
     */
    public static final String defaultKey = "default";

    /** Resolves a key to its [BallVisual], falling back to [defaultKey]. */
    public static BallVisual findSkin(String ballType) {
        // A null or unknown key makes get return null, which selects the fallback below.
        BallVisual skin = skins.get(ballType);
        // Example: findSkin("fire_ball") returns the FLAME/EMBER visual directly, while
        // findSkin("lava") misses and returns the ORB/DOT visual stored under "default".
        return skin == null ? (BallVisual) MapsKt.getValue(skins, defaultKey) : skin;
    }
}
