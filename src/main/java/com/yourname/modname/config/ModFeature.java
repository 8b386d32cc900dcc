/*
 * Defines the fixed set of switchable behaviours as enum constants, each bundling a string key, a
 * default on/off state and a player-facing description. The enum holds no mutable state and runs
 * no logic: the constructor assigns the three final fields once, and nothing here reads them.
 * Constants relate to one another only through text, by quoting each other's id strings in their
 * descriptions. Dependencies such as followFlowSource overriding migratingWaterSource are
 * therefore only described here, not enforced. Of the 34 constants, 29 default to enabled and 5 to
 * disabled.
 */
package com.yourname.modname.config;

/**
 * A togglable slice of this mod's behaviour: each constant carries a stable {@link #id}, whether it
 * is on by default ({@link #defaultEnabled}) and a player-facing {@link #description}.
 */
public enum ModFeature {
    /**
     * Off by default, one of the five constants with a false default. By its text it acts only
     * while a chunk is generated, so toggling it cannot change chunks that already exist.
     * SKY_ORE_CLUSTERS quotes this id as its model for that generation-time-only rule, so renaming
     * the id means editing that text too.
     */
    WORLDGEN_WATER_FLOOD_FILL("worldgenWaterFloodFill", false,
            "During world generation, converts air adjacent to a water source block into more water source blocks (horizontal + downward propagation only)."),

    /**
     * Six other descriptions quote this id: RESTING_SOURCES_DONT_SEED, ADJACENT_SOURCE_STAYS_PUT,
     * EVAPORATION, SURROUNDED_SOURCE_STAYS_PUT, FOLLOW_FLOW_SOURCE and SOURCE_FORMATION_DISABLED.
     * This flag and FOLLOW_FLOW_SOURCE both default to true. By that constant's own text it takes
     * over, so under the defaults this one-block hop is not the active water mode.
     */
    MIGRATING_WATER_SOURCE("migratingWaterSource", true,
            "A water source block relocates into one of its outflows (an adjacent non-source water block) on water's normal tick delay, "
                    + "leaving air behind. Stays put with no outflow."),

    /**
     * Its effect hinges on MIGRATING_WATER_SOURCE: a source counts as recently flowed only after
     * relocating, so with migration off no source ever qualifies. Example: two resting sources
     * beside an empty spot would satisfy vanilla's 2+ rule without this flag, but with it neither
     * counts and no source forms. SOURCE_FORMATION_DISABLED, also on by default, removes formation
     * regardless of this flag, per its own description.
     */
    RESTING_SOURCES_DONT_SEED("restingSourcesDontSeed", true,
            "Only a source block that has recently flowed (relocated via migratingWaterSource) counts toward vanilla's 2+-adjacent-sources rule "
                    + "for forming a new source block. A source at rest no longer seeds new sources. Note: if migratingWaterSource is disabled, "
                    + "sources never flow, so this effectively disables all new-source formation."),

    /**
     * Under load this defers work rather than discarding it, per its text: a source that misses
     * the per-tick budget retries next tick, so migrations are delayed but not lost. The gradient
     * constants it names appear here only as text, so renaming them leaves this description stale.
     */
    MIGRATION_RATE_LIMIT("migrationRateLimit", true,
            "Caps how many water-source migrations can execute per server tick (server-wide), so a large migrating body of water can't "
                    + "flood Minecraft's scheduled-tick queue. Sources that lose the budget race retry next tick rather than being dropped. "
                    + "Slots are handed out on a gradient by distance from the nearest player (MigrationBudget.PRIORITY_GRADIENT_RADIUS / "
                    + "FAR_BUDGET_SHARE), so under load nearby water moves first."),

    /**
     * Default false. Its neighbour set is five directions, down plus the four horizontals, whereas
     * SURROUNDED_SOURCE_STAYS_PUT needs all four horizontals plus a non-air block below. Example:
     * a source with just one source to its north is pinned by this flag but not by that one.
     * Because this check runs before the outflow search, a pinned source takes no
     * MIGRATION_RATE_LIMIT slot.
     */
    ADJACENT_SOURCE_STAYS_PUT("adjacentSourceStaysPut", false,
            "A water source block that is directly adjacent (down/north/south/east/west — the same 5 "
                    + "directions used for outflow detection, not above) to another water source block never "
                    + "migrates, even if it has an outflow. "
                    + "Checked before migratingWaterSource's outflow search, so it doesn't touch the migration budget."),

    /**
     * The 1-in-10,000 figure is per check, not per unit of time, so the observed rate scales with
     * how often a source ticks. Worked example: a source checked 1,000 times evaporates with
     * probability 1 - (9999/10000)^1000, about 9.5%. A source that is never ticked is never
     * checked, so it never evaporates.
     */
    EVAPORATION("evaporation", true,
            "A water source block occasionally evaporates into air outright, independent of migration — checked once per tick the source is ticked, "
                    + "at a flat 1-in-10,000 chance (EvaporationMixin.EVAPORATION_CHANCE_DENOMINATOR). How often that check actually runs "
                    + "(and so the real-world evaporation rate) depends on how often the source ticks, which varies with "
                    + "migratingWaterSource/followFlowSource state."),

    /**
     * Worked case from its rule: a source with source water north, south, east and west and stone
     * below stays put. Replace the stone with air and it may move. Make one lateral neighbour
     * flowing water and it may also move, unless the tuning key named in the text restores
     * counting any water. The block above never matters, and by its text the check holds in
     * whichever water mode is active.
     */
    SURROUNDED_SOURCE_STAYS_PUT("surroundedSourceStaysPut", true,
            "A water source block never flows (migrates) if all 4 of its horizontal (lateral) neighbors hold source water (a source block "
                    + "or a waterlogged block) AND the block below is anything other than air. Flowing water does not count, so a source is "
                    + "never pinned by its own outflow (water.surroundedCountsFlowing in tuning.jsonc restores the old any-water rule). The "
                    + "block above is ignored. Distinct from adjacentSourceStaysPut, which pins on touching just one source. Checked in both "
                    + "migratingWaterSource and followFlowSource."),

    /**
     * This is the default water mode, and by its text it overrides MIGRATING_WATER_SOURCE whatever
     * that flag holds. The destination is the lowest point of the finished flow, with ties broken
     * by distance along the flow. A destination no lower than the source means the source stays,
     * except when the flow ends on lower water, which counts as downhill. The search is bounded by
     * the step and node caps named in the text.
     */
    FOLLOW_FLOW_SOURCE("followFlowSource", true,
            "Alternate migration mode: instead of hopping one block per tick, the water flows exactly as in vanilla, and once "
                    + "a source's flow has finished extending (water.followFlow.* in tuning.jsonc: until the flow stops growing, at most maxWaitTicks) "
                    + "the source teleports to where the flow ends: its lowest point, furthest along the flow among those "
                    + "(lowestPoint). A flow that ends on top of lower water counts as downhill, so the source joins the pool once "
                    + "(joinLowerWater). Otherwise, if that point is no lower than the source (flat ground, a full basin) the "
                    + "source is at rest and stays put (onlyDownhill), so water runs downhill and settles flat. The search follows "
                    + "the flow up to maxSearchSteps / maxSearchNodes, so a source reaches the bottom of a long waterfall. Takes "
                    + "over entirely from migratingWaterSource while enabled, regardless of that "
                    + "flag's own state. The default water mode."),

    /**
     * Default true, matching the "On by default" in its own text, so the two must be changed
     * together. It applies regardless of MIGRATING_WATER_SOURCE and RESTING_SOURCES_DONT_SEED, so
     * under the defaults no new source forms from adjacency at all. By its text it pairs with
     * FOLLOW_FLOW_SOURCE so that relocating water never multiplies it.
     */
    SOURCE_FORMATION_DISABLED("sourceFormationDisabled", true,
            "Completely disables vanilla's 2+-adjacent-source-blocks rule for forming new water source blocks. Unlike restingSourcesDontSeed (which "
                    + "only narrows which neighbors count), this removes new-source formation entirely, regardless of migratingWaterSource/"
                    + "restingSourcesDontSeed state. On by default, so water is never created out of nothing (it pairs with followFlowSource). Note "
                    + "this breaks vanilla infinite-water-source farm designs outright."),

    /**
     * Nearby fire density drives two effects at once, per its text. More fire lowers the
     * ignition-chance divisor toward a floor, which speeds spread, and it also raises this block's
     * chance of burning out early. So a block deep inside a blaze spreads fast but dies quickly,
     * while a block at the edge, with fewer burning neighbours, lasts longer. The wider scan runs
     * only near a strong heat source.
     */
    FIRE_SPREAD_BOOST("fireSpreadBoost", true,
            "An extra spread pass on top of vanilla fire: a second, independent ignition roll on immediate neighbors, a wider scan radius that "
                    + "only activates near a strong heat source (a mature fire, one adjacent to lava, or a dense cluster of other fire blocks), and the "
                    + "ability to jump a single non-flammable solid block where fuel is dense — embers on the wind. The ignition-chance divisor shrinks "
                    + "(spread speeds up) with how much fire already burns within FireSpreadBoostMixin.FIRE_DENSITY_RADIUS, down to "
                    + "FireSpreadBoostMixin.MIN_IGNITE_CHANCE_DIVISOR — a bigger blaze snowballs instead of spreading at a flat rate. That same "
                    + "nearby-fire count also raises the chance this exact fire block burns itself out early "
                    + "(FireSpreadBoostMixin.DECAY_CHANCE_DENOMINATOR) — dense fire consumes its fuel fast, so a blaze's core dies back while its front "
                    + "keeps advancing, rather than every block burning at the same flat rate forever."),

    /**
     * FLOWER_SAPLING_CONVERSION and GRASS_CROP_SPAWNING both state they need this flag on, because
     * they run from the same grass tick. Ladder example: air above lit grass becomes short grass;
     * a later tick makes it tall grass or a 1-block flower; tall grass later becomes a 2-block
     * flower. Each step also needs the plant to be able to survive there. Flower copying into an
     * empty lateral spot uses its own separate chance.
     */
    GRASS_FOLIAGE_DENSIFY("grassFoliageDensify", true,
            "On a grass block's own random tick, advances the foliage directly above it (and above each horizontal grass neighbor) up a ladder, in "
                    + "sufficiently lit spots: empty air -> short grass/fern; short grass/fern -> 2-block tall grass/large fern, or (less often) a "
                    + "random 1-block flower; 2-block tall grass/large fern -> a random 2-block flower. \"Flowers\" here also include "
                    + "flower-like plants that can stand on grass: azalea, flowering azalea, sweet berry bush, firefly bush, bush, dead bush, leaf "
                    + "litter, brown/red mushroom and moss carpet (1-block), and pitcher plant and small dripleaf (2-block), each only where the "
                    + "game says it can survive. The grass block itself is never modified. Chances live in GrassFoliageDensifyMixin's foliage.* "
                    + "settings in tuning.jsonc. Separately, a flower can copy itself into an empty lateral neighbor spot "
                    + "(foliage.flowerSpreadChanceDenominator)."),

    /**
     * Requires GRASS_FOLIAGE_DENSIFY, since it shares that grass tick. This enum only stores three
     * fields per constant, so nothing here enforces the pairing, and turning the parent off stops
     * this one as well. A conversion needs many flowers and few saplings nearby, so flowers grown
     * by the foliage ladder feed it. The saplings it creates then count against further
     * conversions in that area.
     */
    FLOWER_SAPLING_CONVERSION("flowerSaplingConversion", true,
            "Crowded flower patches seed trees: on a grass block's random tick, a flower above it (or above a grass neighbor) has a small chance "
                    + "(foliage.flowerSaplingChanceDenominator) to turn into a sapling of a random species, but only when the area around it holds "
                    + "enough flowers (foliage.flowerSaplingMinFlowers within foliage.flowerSaplingRadius) and not too many saplings already "
                    + "(foliage.flowerSaplingMaxNearby). Needs grassFoliageDensify on, since it runs from the same grass tick."),

    /**
     * Also needs GRASS_FOLIAGE_DENSIFY on, as its text states. Farmland crops turn the grass below
     * into farmland and put the grass back if the crop cannot survive, while sweet berry bushes
     * leave the ground unchanged. Once crop.maxNearby crops grow within crop.radius, it stops
     * adding more, which caps how dense a spontaneous field can become.
     */
    GRASS_CROP_SPAWNING("grassCropSpawning", true,
            "Grass blocks spontaneously plant crops: on a grass block's random tick, the space above it (air, short grass or fern) has a small chance "
                    + "(crop.chanceDenominator) to receive a random first-stage crop: wheat, carrots, potatoes, beetroots, torchflower, pitcher plant, "
                    + "melon stem, pumpkin stem or sweet berry bush. Farmland crops turn the grass block into farmland (put back if the crop can't "
                    + "survive there); sweet berry bushes leave the ground alone. Skipped when too many crops already grow nearby (crop.maxNearby "
                    + "within crop.radius). Runs from the same grass tick as grassFoliageDensify, so it needs that on too."),

    /**
     * Chance example: vanilla advances a sapling on 1/7 of random ticks. A growthChanceDenominator
     * of 2 would advance it on about half of them, roughly 3.5 times as often. Only the chance,
     * the light rule and bone meal change; soil, two-stage growth and 2x2 rules stay vanilla.
     * SAPLING_SINGLE_MEGA and MEGA_CHERRY alter those rules separately.
     */
    SAPLING_EASY_GROWTH("saplingEasyGrowth", true,
            "Saplings advance a stage far more readily than vanilla: the per-random-tick chance is 1/sapling.growthChanceDenominator in "
                    + "tuning.jsonc (vanilla 1/7), there is no light requirement at all (vanilla needs brightness 9), and bone meal succeeds more "
                    + "often (sapling.bonemealSuccessChance in tuning.jsonc, vanilla 0.45). Vanilla's two-stage flow, soil rules and 2x2 "
                    + "requirement for dark oak / pale oak / mega trees are unchanged. Mangrove propagules are left vanilla."),

    /**
     * By its text this applies only to sapling growth, never to world generation. It trades
     * reliability for shape: a tree never fails for lack of room, but blocking blocks that cannot
     * be replaced are skipped rather than overwritten. That can leave gaps in the trunk or canopy.
     * Neighbouring saplings stop counting as obstructions in the branch check, yet are still never
     * overwritten.
     */
    SAPLING_SOFT_CLEARANCE("saplingSoftClearance", true,
            "While a sapling is growing into a tree (never during world generation): the clear-column check is skipped, so a tree is always attempted "
                    + "at full height and never fails for lack of room. Blocks that aren't air or #replaceable_by_trees (terrain, ores, player-placed "
                    + "blocks, neighboring saplings) are still never overwritten — those positions are skipped, which can leave gaps in the trunk or "
                    + "canopy around an obstruction. Neighboring saplings also no longer count as obstructions in the remaining fancy-oak branch check."),

    /**
     * When the roll misses, the outcome differs by species per its text: jungle and spruce fall
     * back to their normal tree, while dark oak and pale oak fail as in vanilla. With the sapling
     * at a randomly chosen corner, the 2x2 trunk can extend into any of the four diagonal
     * quadrants around it. MEGA_CHERRY quotes this id for its lone-sapling path.
     */
    SAPLING_SINGLE_MEGA("saplingSingleMega", true,
            "A lone sapling of a species with a mega tree (jungle, spruce, dark oak, pale oak) has a small chance "
                    + "(sapling.singleMegaChanceDenominator in tuning.jsonc) to grow that mega tree without needing a 2x2 patch of saplings. The tree's "
                    + "2x2 trunk is placed with the sapling as one of its four corners (chosen at random). When the roll misses, growth is vanilla: "
                    + "jungle and spruce grow their normal tree, dark oak and pale oak fail to grow. A real 2x2 patch still always grows the mega tree."),

    /**
     * Two flags gate this tree, by its text: the 2x2 cherry patch path uses this flag, while a
     * lone cherry sapling growing the mega tree uses SAPLING_SINGLE_MEGA's chance. The
     * configured-feature path in the text is only a string here, so moving that data file leaves
     * this description stale.
     */
    MEGA_CHERRY("megaCherry", true,
            "Cherry saplings gain a mega tree, which vanilla doesn't have: a 2x2 patch of cherry saplings grows a huge cherry tree with a thick "
                    + "2x2 cherry-log trunk and a broad, hanging-blossom canopy "
                    + "(definition: data/realistic-water/worldgen/configured_feature/mega_cherry.json). Lone cherry saplings can also grow it on the "
                    + "saplingSingleMega chance, so that flag controls the lone-sapling path for cherry too. Existing cherry trees and worldgen cherry groves are unchanged."),

    /**
     * Only natural leaves seed: persistent leaves never do, and decaying leaves are excluded too.
     * The sapling falls past leaves and plants to valid ground within leafSeed.radius. Reaching
     * leafSeed.maxSaplingsNearby stops further seeding, which limits how dense a self-reseeding
     * forest can grow.
     */
    LEAF_SAPLING_SEEDING("leafSaplingSeeding", true,
            "Trees reseed themselves: on a natural (non-persistent, non-decaying) leaf block's random tick, the leaf has a small chance to "
                    + "\"drop\" a planted sapling of its own species onto open, valid ground within a few blocks of it (horizontal radius "
                    + "leafSeed.radius in tuning.jsonc), falling past any leaves and plants below. Skipped when too many saplings already stand "
                    + "nearby (leafSeed.maxSaplingsNearby). Applies to every tree species, including worldgen trees. Leaves placed by hand "
                    + "(persistent) never seed."),

    /**
     * Runs alongside vanilla spread rather than replacing it, and obeys the spreadVines game rule.
     * A jump is dropped when the target is not air, no attach face fits, or the nearby vine count
     * is already high. So vines cross gaps of up to vine.jumpRadius only onto surfaces they could
     * already grow on.
     */
    VINE_LATERAL_JUMP("vineLateralJump", true,
            "On a vine's random tick, independent of vanilla's own one-block-at-a-time spread, it has a chance to place a new vine block up to "
                    + "vine.jumpRadius blocks away (any direction) on a surface it could normally grow onto, rather than only crawling to an "
                    + "immediately adjacent block. Lets vines colonize nearby walls instead of just hanging straight down. Skipped if the target "
                    + "isn't air, no valid attach face is found there, or too many vines already grow nearby. Respects the vanilla spreadVines "
                    + "game rule."),

    /**
     * Placement is deterministic per chunk: each chunk rolls skyOre.attemptsPerChunk candidates at
     * 1-in-skyOre.spawnChanceDenominator. For example, 4 attempts at 1-in-200 average 0.02 geode
     * centres per chunk, about one per 50 chunks. Each newly generated chunk draws its own part of
     * any geode reaching it, so results do not depend on generation order. SKY_GHAST_GUARDIANS,
     * GROUND_SPAWN_OVERRIDE and SKY_CANOPY quote this id.
     */
    SKY_ORE_CLUSTERS("skyOreClusters", true,
            "During world generation, the sky near the top of the world (at or above skyOre.minY in tuning.jsonc) holds huge floating "
                    + "treasure geodes: a hollow glass sphere (skyOre.radius blocks, 2 thick) laced with twisting glass lines and thicker "
                    + "columns through the empty interior, with small clumps of diamond ore (2-3, WorldgenSkyOreClusters.MIN/MAX_DIAMOND_ORE) "
                    + "beside gold ore, emerald ore or iron blocks, plus budding amethyst, glowstone and shroomlight set into the lattice. The "
                    + "shell is porous (skyOre.holePercent), with holes you can fall through, especially underneath, and most geodes hold a "
                    + "pond (skyOre.pondPercent) in the bottom of the hollow, and 0-2 lava sources sit on the interior floor "
                    + "(WorldgenSkyOreClusters.MAX_LAVA_SOURCES). Glass tendrils also link each geode to its two nearest neighbours "
                    + "(skyOre.tendrilReach), curl around its shell, and sometimes twist down to the ground (skyOre.groundTendrilPercent), "
                    + "stopping where they meet terrain or sea. Each chunk deterministically rolls skyOre.attemptsPerChunk candidate centres "
                    + "at 1-in-skyOre.spawnChanceDenominator each; a freshly generated chunk draws its own share of every geode that reaches "
                    + "it, so geodes span chunk borders without depending on generation order. Like worldgenWaterFloodFill, this only runs "
                    + "the moment a chunk is freshly generated, never on reload or player-caused terrain changes."),

    /**
     * Needs SKY_ORE_CLUSTERS on, since guardians spawn only when a geode forms, and only once per
     * geode in the Overworld. Ring example: with a geode radius of 20 and ring bounds of 5 to 10,
     * guardians appear 25 to 30 blocks from the centre, outside the shell. Peaceful-difficulty
     * worlds skip them.
     */
    SKY_GHAST_GUARDIANS("skyGhastGuardians", true,
            "Stacks onto skyOreClusters: when a floating treasure geode actually forms (Overworld only), it has a "
                    + "skyOre.ghast.chanceDenominator chance to also get skyOre.ghast.minCount-maxCount ghast guardians, spawned in a ring "
                    + "skyOre.ghast.ringMin-ringMax blocks past the geode's own radius, in the open air outside its shell. Requires "
                    + "skyOreClusters to also be on (a guardian only ever spawns alongside a freshly formed geode, never on its own). "
                    + "Guardians spawn once, at generation time, the same way the geode itself does -- not a repeating or per-tick spawn "
                    + "-- and skip peaceful-difficulty worlds like any other hostile mob spawn."),

    /**
     * It matters only when SKY_CANOPY or SKY_ORE_CLUSTERS fill the high sky, because the heightmap
     * scan would otherwise treat those blocks as the surface. It changes which blocks the column
     * scan passes over, not which area is searched. Ore, iron blocks, water and lava are passed
     * over only above the sponge's lowest reach, per its text. Dimensions with a ceiling, and all
     * non-Overworld dimensions, keep vanilla behaviour.
     */
    GROUND_SPAWN_OVERRIDE("groundSpawnOverride", true,
            "Overworld spawn stands on the ground instead of the sky structures. Vanilla's spawn scan (PlayerSpawnFinder.getLevelRespawnPos, used "
                    + "both to choose the world spawn when a world is created and to place a player joining for the first time) starts from the "
                    + "MOTION_BLOCKING heightmap, which counts the sky glass, wool and geodes at Y200+ as the top of the column, so with "
                    + "skyCanopy or skyOreClusters on it would put you on a floating block. With this on, that scan skips the blocks those "
                    + "features build up there (glass, wool, glowstone, shroomlight, amethyst, chains, lanterns, and above the sponge's lowest "
                    + "reach also diamond/gold/emerald ore, iron blocks, water and lava) and stands on the first full-faced block below, still "
                    + "rejecting oceans and lakes like vanilla. Which area of the world spawn is searched is unchanged. Other dimensions, and "
                    + "any with a ceiling, use vanilla."),

    /**
     * Glass density rises with height: sparse at skyCanopy.minY and thicker toward the ceiling,
     * with gaps and cavities then cut out. Wool is independent of the glass and also fills air
     * down to skyCanopy.cottonMinY, growing rarer lower down. Being a pure function of seed and
     * position, it matches across chunk borders and only replaces air. Geodes keep a clearing so
     * the two sky features fit together.
     */
    SKY_CANOPY("skyCanopy", true,
            "During world generation, the high Overworld sky (skyCanopy.minY and up) is chiefly porous glass instead of empty air: "
                    + "smooth 3D noise thresholded against skyCanopy.densityPercent (a sparse ragged scatter at the bottom of the band that "
                    + "thickens toward the ceiling), with scattered single-block gaps (skyCanopy.gapPercent) and round cavities "
                    + "(skyCanopy.holePercent) punched out, and round clumps of fluffy wool in random colours (skyCanopy.cottonPercent) set "
                    + "into it; the wool is not tied to the glass and also forms in any air (caves included) from skyCanopy.cottonFullY down "
                    + "to skyCanopy.cottonMinY, getting rarer the lower it goes. Each treasure geode keeps a clear bubble of air "
                    + "(skyCanopy.geodeClearing) so it sits inside the glass. Every chunk gets it, drawn from a pure function of the world "
                    + "seed and position, so it is seamless across chunk borders and independent of generation order. Only replaces air, and "
                    + "only runs the moment a chunk is freshly generated, like skyOreClusters."),

    /**
     * Applied once at world load through Fabric's biome modification API, per its text, not per
     * tick or per chunk. Weight example: a mob that is common in its home biome still joins every
     * other biome only at universalSpawns.weight, and bosses join at universalSpawns.bossWeight. A
     * mob already native to a biome keeps its own entry there. All other spawn checks still run,
     * and the listed exclusions are never added.
     */
    UNIVERSAL_MOB_SPAWNS("universalMobSpawns", true,
            "Every biome, in every dimension, gets every other biome's natural mob spawns added to it (any creature can turn up "
                    + "anywhere), sourced once from this game version's own vanilla biome data. Applied at world load via Fabric's biome "
                    + "modification API, not a per-tick or per-chunk hook. Every added spawn uses the same flat weight "
                    + "(universalSpawns.weight in tuning.jsonc) rather than the mob's own native weight, since a vanilla weight only makes "
                    + "sense relative to the few mobs competing in its home biome (see UniversalMobSpawns's class doc). A mob already "
                    + "native to a biome is left alone there (not double-added), and every other vanilla spawn mechanic is untouched: "
                    + "light level, block validity, peaceful-mode suppression, per-category mob caps, "
                    + "and each mob's own placement predicate (e.g. squid still require water) all "
                    + "still apply. Also adds mobs vanilla never puts in a biome list (cat, mule, "
                    + "blaze, guardian, allay, bee, ...) and a boss tier (wither, ender dragon, warden, "
                    + "elder guardian, giant) at universalSpawns.bossWeight, the lowest weight possible. "
                    + "Not touched: MISC-category mobs (villager, golems), illagers and "
                    + "vex, shulkers, phantoms, and wandering traders."),

    /**
     * It covers vanilla swimmers and modded subclasses of the two named types, but excludes
     * nautilus, axolotl, guardians, turtles and drowned. It also changes existing mobs, so
     * toggling it affects current worlds without any migration. CORAL_FISH_SCHOOLS depends on it,
     * because that feature spawns fish into air.
     */
    AIR_SWIMMING_MOBS("airSwimmingMobs", true,
            "Swimming mobs (fish, squid, glow squid, dolphin, and modded subclasses of vanilla's WaterAnimal "
                    + "/ AgeableWaterCreature) treat air as water: they swim, hover, path and breathe in it with "
                    + "the same controls and physics, never flop or drown out of water, and take no fall damage. "
                    + "Water mobs also spawn in the air at any height: a share of natural water-category spawn "
                    + "attempts (airSwim.skySpawnPercent in tuning.jsonc) is aimed up to airSwim.skySpawnRange "
                    + "blocks above the terrain surface, and any air block counts as a valid spot for them "
                    + "(cave air pockets included). Mobs in water occasionally pick an air destination "
                    + "(airSwim.wanderPercent) and, once airborne, tend to stay there. Nautilus, axolotl, "
                    + "guardians, turtles and drowned are not affected. Existing swimmers change too, no world "
                    + "migration needed."),

    /**
     * Out of water means not waterlogged and with no water on any side. Each coral piece's pause
     * lives only in memory, so by its text it does not survive a restart. After the pause, each
     * random tick rolls 1/coral.schoolChanceDenominator; at 1/4, a piece releases a school after
     * about four random ticks on average. The 24-block nearby-fish cap and bleaching to dead coral
     * both stop releases.
     */
    CORAL_FISH_SCHOOLS("coralFishSchools", true,
            "Live coral that is out of water (alive: a live coral block, plant or fan; in the air: "
                    + "not waterlogged and with no water on any side) releases a school of fish into the air "
                    + "beside it, goes quiet for a pause, then does it again. Each coral piece has its own "
                    + "pause (coral.pauseMinSeconds to coral.pauseMaxSeconds in tuning.jsonc, kept in memory "
                    + "only), and once it is over each random tick has a 1/coral.schoolChanceDenominator "
                    + "chance to start the next school of coral.schoolMinSize to coral.schoolMaxSize fish, "
                    + "mostly tropical fish with some cod and salmon. Skipped while coral.maxFishNearby "
                    + "swimmers are already within 24 blocks. Needs airSwimmingMobs on, since the fish "
                    + "are spawned into air. Coral that vanilla has bleached to dead coral stops releasing "
                    + "fish."),

    /**
     * Default false, matching the "Off by default" in its text. /weather and sleeping are adopted
     * as the current phase rather than overridden, and doWeatherCycle still gates the whole cycle.
     * Lightning frequency follows the storm's current intensity through the multiplier settings.
     * RAIN_MOSSING suggests pairing with this flag.
     */
    RAIN_BY_DEFAULT("rainByDefault", false,
            "Replaces vanilla's random weather timers in the Overworld with a rain-by-default cycle: "
                    + "long rain spells (weather.rain* in tuning.jsonc), short clear respites "
                    + "(weather.respite*), and frequent thunderstorms (weather.storm*). Each storm rolls "
                    + "a peak intensity and swells to it then eases off; lightning frequency scales with "
                    + "the current intensity (weather.lightning*Multiplier). /weather and sleeping still "
                    + "work: the change is adopted as the current phase (sleeping ends the rain into a "
                    + "respite). Respects the doWeatherCycle game rule. Biome rules (snow, dry biomes) "
                    + "are vanilla. Off by default: it changes the world's whole weather pattern."),

    /**
     * Works in two parts: a creeper spawn position on tall grass skips the darkness check, and a
     * share of monster spawn attempts is aimed at a random tall grass block. Example: a
     * creeper.tallGrassAttemptPercent of 10 redirects about one attempt in ten, and the rest
     * follow vanilla. ARTHROPOD_TALL_GRASS_SPAWNS follows the same pattern and quotes this id.
     */
    CREEPER_TALL_GRASS_SPAWNS("creeperTallGrassSpawns", true,
            "Creepers spawn readily in tall grass, in any light: a creeper spawn position on a tall grass block "
                    + "ignores vanilla's darkness requirement (so daylight is fine), and a share of natural monster "
                    + "spawn attempts (creeper.tallGrassAttemptPercent in tuning.jsonc) is aimed at a random tall "
                    + "grass block in the chunk to place a creeper there directly. Every other vanilla spawn rule "
                    + "still applies: mob caps, distance from players and the world spawn point, block validity, "
                    + "and peaceful-mode suppression."),

    /**
     * Uses the same two-part pattern as CREEPER_TALL_GRASS_SPAWNS for three mobs, picking one at
     * random for each redirected attempt. On tall grass, silverfish drop their extra vanilla
     * requirements, whereas spiders only lose the darkness rule.
     */
    ARTHROPOD_TALL_GRASS_SPAWNS("arthropodTallGrassSpawns", true,
            "Spiders, cave spiders and silverfish spawn readily in tall grass, the same way "
                    + "creeperTallGrassSpawns does for creepers: a spider or cave spider spawn position on a "
                    + "tall grass block ignores vanilla's darkness requirement, silverfish drop their extra "
                    + "vanilla spawn requirements there, and a share of natural monster spawn attempts "
                    + "(arthropod.tallGrassAttemptPercent in tuning.jsonc) places one of the three (chosen at "
                    + "random) directly on a random tall grass block in the chunk. Mob caps, distance from "
                    + "players and the world spawn point, and peaceful-mode suppression still apply."),

    /**
     * Gated by the mobGriefing game rule: when that rule is off, the explosion has no block
     * interaction, so it sets no fire.
     */
    CREEPER_INCENDIARY_EXPLOSION("creeperIncendiaryExplosion", true,
            "A creeper's explosion also sets fire, like a fire charge / bed explosion, so flammable blocks "
                    + "and the ground around it can catch alight. Like any mob explosion it respects the "
                    + "mobGriefing game rule (no block interaction, so no fire, when that is off)."),

    /**
     * Worked example: with creeper.explosionRadiusMultiplier at 0.5, a normal creeper's radius of
     * 3 becomes 1.5. A charged creeper doubles the scaled value, giving 3 instead of vanilla's 6.
     */
    CREEPER_SMALLER_EXPLOSION("creeperSmallerExplosion", true,
            "A creeper's explosion radius is scaled down by creeper.explosionRadiusMultiplier in "
                    + "tuning.jsonc (vanilla radius 3, charged 6), so it does less damage overall. The "
                    + "charged-creeper doubling still applies on top of the scaled value."),

    /**
     * All three conditions must hold at once: open sky above, a biome where rain falls, and rain
     * falling now. Only then does each random tick roll 1-in-moss.chanceDenominator, and stairs,
     * slabs and walls keep their shape and waterlogging. Turning RAIN_BY_DEFAULT on lengthens rain
     * time and so raises the overall mossing rate.
     */
    RAIN_MOSSING("rainMossing", true,
            "Cobblestone and stone bricks (and their stairs, slabs and walls) slowly turn into their "
                    + "mossy versions while it is raining on them: the block must be open to the sky, "
                    + "in a biome where rain actually falls, and it is raining right now. Each such "
                    + "block has a 1-in-moss.chanceDenominator chance per random tick (tuning.jsonc). "
                    + "Stairs, slabs and walls keep their shape and waterlogging. Combine with "
                    + "rainByDefault for near-constant mossing."),

    /**
     * Default false and, by its text, observation only. Its log file is replaced at each launch,
     * so a trace from an earlier run is gone after a restart.
     */
    WATER_TRACE("waterTrace", false,
            "Direct trace of how water behaves, written to logs/realistic-water-water-trace.log "
                    + "(replaced at each launch): one line per notable event on a water block (a hop "
                    + "or jump with what surrounded it, a source that stayed put and why, evaporation, "
                    + "a new source forming), a summary of every event count each window including "
                    + "how many ticks hopping sources really waited between hops, and a census of "
                    + "the water around each player (sources, flowing water by level, how many "
                    + "sources are free to move and why the rest are not, and how the sources clump). "
                    + "Settings: trace.* in tuning.jsonc. Observation only; it changes no behaviour. "
                    + "Off by default: a debugging aid, not gameplay. Send this file along with "
                    + "latest.log when reporting water problems."),

    /**
     * Default false. Per its text, turning it on also enables the per-feature timers, so it costs
     * more than the logging alone. Output goes to latest.log and a CSV, never to chat.
     */
    DEBUG_CHAT_TICKER("debugChatTicker", false,
            "Comprehensive debug report: every debug.reportIntervalSeconds (tuning.jsonc) a multi-line "
                    + "summary (tick health, mod cost per feature, water / fire / foliage / trees / worldgen "
                    + "activity, per-dimension load, and automatically detected issues) is written to "
                    + "latest.log and appended as a row to logs/realistic-water-perf.csv. Nothing is sent "
                    + "to chat. Turning it on also enables the per-feature timers. Off by default — a "
                    + "debugging aid, not gameplay."),
    /**
     * This semicolon ends the constant list, and the trailing comma after the last constant is
     * legal Java, so a new constant goes just above it. Declaration order sets ordinal() and
     * values() order, so inserting a constant in the middle shifts the ordinals of every later
     * constant.
     */
    ;

    /**
     * Each id here is the lower camel case form of its constant name. Other constants'
     * descriptions quote ids by this exact spelling, so renaming one means updating those texts.
     */
    public final String id;
    /**
     * Default on/off state: 29 constants pass true and 5 pass false, namely
     * WORLDGEN_WATER_FLOOD_FILL, ADJACENT_SOURCE_STAYS_PUT, RAIN_BY_DEFAULT, WATER_TRACE and
     * DEBUG_CHAT_TICKER.
     */
    public final boolean defaultEnabled;
    /** Player-facing summary of what this feature does. */
    public final String description;

    /**
     * Enum constructors are implicitly private, so only the constants above call this one. It
     * stores its three arguments without any check, so null or blank values would be kept as
     * given, and the final fields never change afterwards.
     */
    ModFeature(String id, boolean defaultEnabled, String description) {
        this.id = id;
        this.defaultEnabled = defaultEnabled;
        this.description = description;
    }
}
