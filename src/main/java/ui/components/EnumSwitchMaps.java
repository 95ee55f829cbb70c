/*
 * Builds four lookup arrays, once when the class loads, that turn an enum constant's ordinal into
 * a fixed case number for the sky, block shape, trail and biome enums. Each array is sized from
 * values().length and indexed by ordinal(). A switch can then branch on stable numbers (1 to 7, 1
 * to 5, 1 to 6 and 1 to 5) instead of on ordinals, which move if constants are reordered. Slots
 * for constants not listed here stay 0, which matches no numbered case. All four arrays are filled
 * inside the static initializer before any field can be read.
 */
package ui.components;

import app.theme.TrailType;
import app.theme.SkyTheme;
import app.theme.Biome;

import ir.cyvinex.blockboom.domain.BlockShape;

// Ordinal-to-case tables for switches over the backdrop and block shape enums
public abstract class EnumSwitchMaps {
    /**
     * Indexed by SkyTheme ordinal despite the field name; it holds 1 to 7 in the order the
     * constants are listed below.
     */
    public static final int[] $SwitchMap$app$theme$SkyStyle;
    public static final int[] $SwitchMap$ir$cyvinex$blockboom$domain$BlockShape;
    public static final int[] $SwitchMap$app$theme$ParticleStyle;
    public static final int[] $SwitchMap$app$theme$TerrainStyle;

    static {
        // Example: if NEBULA had ordinal 4, skyMapping[4] would become 2, and a switch looking up
        // NEBULA would land in its second case whatever the ordinal is.
        int[] skyMapping = new int[SkyTheme.values().length];
        // Reading a constant that the enum lacks at run time throws NoSuchFieldError. The empty
        // catch skips only that entry, so the others are still filled and class loading does not
        // fail.
        try {
            skyMapping[SkyTheme.DAYLIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.NEBULA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.OCEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.FOG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.SKYLINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.AURORA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            skyMapping[SkyTheme.STORM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$theme$SkyStyle = skyMapping;
        // Indexed by BlockShape ordinal; SQUARE through STAR map to 1 through 5.
        int[] shapeMapping = new int[BlockShape.values().length];
        try {
            shapeMapping[BlockShape.SQUARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shapeMapping[BlockShape.CIRCLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            shapeMapping[BlockShape.HEXAGON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            shapeMapping[BlockShape.TRIANGLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            shapeMapping[BlockShape.STAR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$cyvinex$blockboom$domain$BlockShape = shapeMapping;
        // Filled from TrailType ordinals, although the array is stored in
        // $SwitchMap$app$theme$ParticleStyle.
        int[] particleMapping = new int[TrailType.values().length];
        try {
            particleMapping[TrailType.DOT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            particleMapping[TrailType.EMBER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            particleMapping[TrailType.GLINT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            particleMapping[TrailType.SPARK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            particleMapping[TrailType.RIBBON.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            particleMapping[TrailType.SMOKE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$theme$ParticleStyle = particleMapping;
        // Biome ordinals feed the $SwitchMap$app$theme$TerrainStyle array; BLOSSOM through SNOW
        // become 1 through 5.
        int[] terrainMapping = new int[Biome.values().length];
        try {
            terrainMapping[Biome.BLOSSOM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            terrainMapping[Biome.COAST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            terrainMapping[Biome.DUNES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            terrainMapping[Biome.ROCK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            terrainMapping[Biome.SNOW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$theme$TerrainStyle = terrainMapping;
    }
}
