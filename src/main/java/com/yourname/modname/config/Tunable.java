/*
 * Declares the full catalogue of numeric settings as enum constants. Each constant carries a
 * Group, a dotted id, a Kind, a default, an inclusive min and max (all as doubles) and user-facing
 * help text. The nested Group enum gives each section a title and an explanatory paragraph, and
 * Kind tells readers whether a value is whole, fractional or a 0/1 switch. Constants are plain
 * immutable data: the constructor only copies its arguments, and this type does no loading,
 * clamping or lookup by id itself. values() returns declaration order, and entries of one Group
 * are not always next to each other.
 */
package com.yourname.modname.config;

/**
 * Every tunable value: its group, id, kind, default, allowed range and the description
 * shown to the user.
 */
public enum Tunable {

	/**
	 * Switches are stored as Kind.BOOL, with 1 for true, 0 for false and a 0..1 range; this one
	 * defaults on. Its timing partners, settleTicks and maxWaitTicks, are separate entries with
	 * overlapping ranges (settle up to 200, cap down to 1), so nothing in this enum keeps the
	 * settle window below the overall cap. At the defaults the settle window is 10 ticks against a
	 * cap of 200.
	 */
	FOLLOW_FLOW_SETTLE_DETECTION(
			Group.FOLLOW_FLOW,
			"water.followFlow.settleDetection",
			Kind.BOOL, 1, 0, 1,
			"true: a waiting source measures its flow every 5 ticks (vanilla's spread pace) and jumps as soon as\n" +
			"the flow has stopped growing (see water.followFlow.settleTicks), instead of always sitting out\n" +
			"the full water.followFlow.maxWaitTicks. The destination rule is unchanged: the furthest point the\n" +
			"flow reaches. false: the old behaviour, always wait maxWaitTicks."),

	/**
	 * The default of 10 ticks is half a second at 20 ticks per second, and the 1..200 range
	 * reaches 10 seconds. By the help text's own arithmetic, two missed 5-tick spread steps make
	 * exactly 10, so values under 5 fall inside a single normal spread step.
	 */
	FOLLOW_FLOW_SETTLE_TICKS(
			Group.FOLLOW_FLOW,
			"water.followFlow.settleTicks",
			Kind.INT, 10, 1, 200,
			"How long the flow's reach (furthest distance and number of flowing blocks) must stay unchanged\n" +
			"before the source counts it as finished and jumps. Vanilla extends a flow one block per 5 ticks,\n" +
			"so 10 = two missed spread steps. Smaller = quicker jumps but a higher chance of leaving before a\n" +
			"slow branch has finished."),

	/**
	 * The 1..1200 range covers 0.05 s to 60 s. The default of 200 is four times the earlier fixed
	 * 50 quoted in the help text and twenty times the default settleTicks. That leaves room for
	 * about 40 spread steps of 5 ticks before the cap ends a still-growing waterfall.
	 */
	FOLLOW_FLOW_MAX_WAIT_TICKS(
			Group.FOLLOW_FLOW,
			"water.followFlow.maxWaitTicks",
			Kind.INT, 200, 1, 1200,
			"Longest a source waits, from first having an outflow, before acting on its flow (200 ticks = 10 s;\n" +
			"the old fixed wait was 50). With settle detection on this is only the upper limit, reached by flows\n" +
			"that are still growing, such as a tall waterfall (vanilla draws it 1 block per 5 ticks). When it\n" +
			"runs out the source goes to the lowest point reached so far, so long falls still make progress."),

	/**
	 * Defaults on. It is one of the follow-flow switches that, together with onlyDownhill and
	 * joinLowerWater below, decide where a waiting source lands and whether it moves at all.
	 */
	FOLLOW_FLOW_LOWEST_POINT(
			Group.FOLLOW_FLOW,
			"water.followFlow.lowestPoint",
			Kind.BOOL, 1, 0, 1,
			"true: a source teleports to where its flow ends: the lowest cells the flow reaches, and among those\n" +
			"the ones furthest along the flow. false: the earlier rule, the furthest cell of the flow whatever\n" +
			"its height."),

	/**
	 * Defaults on. The help text for joinLowerWater defines that switch's off case as resting at
	 * the edge under this rule. With this one off, every source teleports, so the lower-water
	 * exception no longer changes anything.
	 */
	FOLLOW_FLOW_ONLY_DOWNHILL(
			Group.FOLLOW_FLOW,
			"water.followFlow.onlyDownhill",
			Kind.BOOL, 1, 0, 1,
			"true: a source only teleports if the end of its flow is lower than the source. Otherwise (flat\n" +
			"ground, a full basin) it is at rest: it stays put and costs nothing until a neighbouring change\n" +
			"wakes it. This is what makes water settle flat instead of wandering. false: it always teleports."),

	/**
	 * Defaults on. It only matters while onlyDownhill would otherwise hold a level source in
	 * place.
	 */
	FOLLOW_FLOW_JOIN_LOWER_WATER(
			Group.FOLLOW_FLOW,
			"water.followFlow.joinLowerWater",
			Kind.BOOL, 1, 0, 1,
			"true: if a source's flow ends on top of a lower water source (it poured over onto a pool), the source\n" +
			"moves onto that water even though the spot is level with it, instead of resting at the edge. Only\n" +
			"from a source that isn't already sitting on water, so it joins the pool once and then rests rather\n" +
			"than stepping across the surface. false: such a source rests at the edge (onlyDownhill)."),

	/**
	 * Counted in blocks along the flow and capped at 512. The default of 64 is eight times the old
	 * cap of 8 quoted in the help text and about nine times the sideways spread of 7.
	 */
	FOLLOW_FLOW_MAX_SEARCH_STEPS(
			Group.FOLLOW_FLOW,
			"water.followFlow.maxSearchSteps",
			Kind.INT, 64, 1, 512,
			"How far along its flow (in blocks, following the flow's shape) a source looks for where the flow\n" +
			"ends. Covers long waterfalls and cascades; vanilla's own sideways spread is at most 7. The old cap\n" +
			"was 8."),

	/**
	 * The range 16..65536 tops out at 2^16. Steps and nodes bound a search independently: a wide,
	 * flat flow can use up 2048 nodes before any path reaches 64 steps, while a narrow fall can
	 * reach 64 steps after visiting few blocks.
	 */
	FOLLOW_FLOW_MAX_SEARCH_NODES(
			Group.FOLLOW_FLOW,
			"water.followFlow.maxSearchNodes",
			Kind.INT, 2048, 16, 65536,
			"Most flowing-water blocks one search may visit, to keep the cost of a huge connected flow bounded.\n" +
			"The search stops early at this many."),

	/**
	 * Defaults on. The 1-tick versus 5-tick delay in the help text is the only difference between
	 * the two orderings.
	 */
	FOLLOW_FLOW_SCHEDULE_BEFORE_PLACE(
			Group.FOLLOW_FLOW,
			"water.followFlow.scheduleBeforePlace",
			Kind.BOOL, 1, 0, 1,
			"true: when a source lands, its next check is queued before the block is placed, so it happens 1 tick\n" +
			"later as intended. false: the old order, where placing the block first makes vanilla queue its own\n" +
			"5-tick check and the 1-tick one is silently dropped."),

	/**
	 * Unlike its neighbours, the id has no followFlow segment even though the entry sits in
	 * Group.FOLLOW_FLOW, so grouping by id prefix and grouping by the group field give different
	 * answers. It is the only switch in the enum that defaults to 0 (false).
	 */
	WATER_SURROUNDED_COUNTS_FLOWING(
			Group.FOLLOW_FLOW,
			"water.surroundedCountsFlowing",
			Kind.BOOL, 0, 0, 1,
			"For the 'surroundedSourceStaysPut' feature (both movement modes). false: only source water (source\n" +
			"blocks, waterlogged blocks) on all four sides pins a source, so a source is never pinned by its own\n" +
			"outflow. true: the old rule, any water including flowing water pins it."),

	// ── The grass/flower ladder (GrassFoliageDensifyMixin) ───────────────────
	FOLIAGE_ATTEMPT_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.attemptChanceDenominator",
			Kind.INT, 3179, 1, 1_000_000,
			"MASTER PACING KNOB for the whole grass/flower ladder.\n" +
			"Every time a grass block gets one of Minecraft's random ticks, each candidate spot\n" +
			"above it has a 1-in-N chance of being considered at all. Only if that passes are the\n" +
			"step-specific chances below rolled. Raising N slows EVERY step equally\n" +
			"(air -> grass, grass -> tall grass, grass -> flower, tall grass -> tall flower).\n" +
			"Bigger = slower. 1 = every candidate spot is considered on every tick."),

	/**
	 * This works on top of the master gate declared just above, whose default of 3179 lets each
	 * considered spot through with probability 1/3179, about 0.031%. A spot with four grass
	 * neighbours gets up to five such chances per round, roughly 5/3179 or about one in 636. That
	 * is where the five-times slowdown for the off setting comes from.
	 */
	FOLIAGE_INCLUDE_NEIGHBOR_SPOTS(
			Group.FOLIAGE,
			"foliage.includeNeighborSpots",
			Kind.BOOL, 1, 0, 1,
			"Whether a ticking grass block also considers the spots above its 4 side neighbours\n" +
			"(when those neighbours are grass). true: one spot can be reached from up to 5 grass\n" +
			"blocks, so it gets up to 5 chances per round of ticks. false: only the spot directly\n" +
			"above the ticking block is considered - roughly 5x slower overall."),

	/**
	 * The 0..15 range matches Minecraft's light levels, and 8 sits near the middle. At 0 every
	 * spot qualifies, so only values of 1 and up filter anything.
	 */
	FOLIAGE_MIN_LIGHT(
			Group.FOLIAGE,
			"foliage.minLight",
			Kind.INT, 8, 0, 15,
			"Minimum brightness (0-15) a spot needs for ANY ladder step to happen there.\n" +
			"Higher = only bright, open areas change and shady spots stay as they are.\n" +
			"0 = works in the dark. This limits WHERE the ladder runs rather than how fast."),

	/**
	 * This only reshapes the mix. With N = 6 a new plant is a fern one time in six (about 16.7%)
	 * and short grass in the other five.
	 */
	FOLIAGE_FERN_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.fernChanceDenominator",
			Kind.INT, 6, 1, 1_000_000,
			"Step 1 (empty air -> ground cover): the chance the new plant is a fern instead of short\n" +
			"grass is 1 in N. This changes the MIX of ground cover, not how often it appears.\n" +
			"1 = always fern. Very large = practically always short grass."),

	/**
	 * The step 2a and 2b rolls are ordered, so their chances compound. At the defaults a
	 * considered short-grass spot flowers with 1/16, about 6%, and goes tall with (15/16)(1/4) =
	 * 15/64, about 23%. Both sit behind the 1-in-3179 master gate.
	 */
	FOLIAGE_SMALL_FLOWER_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.smallFlowerChanceDenominator",
			Kind.INT, 16, 1, 1_000_000,
			"Step 2a (short grass / fern -> a random 1-block flower): 1 in N per considered spot.\n" +
			"Rolled BEFORE the tall-grass step; if it succeeds, the tall-grass roll is skipped.\n" +
			"Bigger = flowers are rarer. This is the main knob for how flowery a field gets."),

	/**
	 * This roll is made only after the flower roll misses, so the flower denominator changes the
	 * effective rate here. With N = 16 the miss share is 15/16, and with the flower N at 1 tall
	 * cover is never reached at all.
	 */
	FOLIAGE_TALL_COVER_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.tallCoverChanceDenominator",
			Kind.INT, 4, 1, 1_000_000,
			"Step 2b (short grass / fern -> 2-block tall grass / large fern): 1 in N per considered\n" +
			"spot, rolled only when the flower roll above missed, and only if there is air above.\n" +
			"Bigger = fields stay short for longer. Tall grass is the doorway to tall flowers, so\n" +
			"slowing this also slows step 3."),

	/**
	 * At the defaults a considered tall-grass spot turns into a tall flower with 1/8 after the
	 * 1/3179 master gate, about 1 in 25432 per consideration.
	 */
	FOLIAGE_TALL_FLOWER_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.tallFlowerChanceDenominator",
			Kind.INT, 8, 1, 1_000_000,
			"Step 3 (2-block tall grass / large fern -> a random 2-block flower such as sunflower,\n" +
			"lilac, rose bush or peony): 1 in N per considered spot.\n" +
			"Bigger = tall flowers are rarer. Flowers are the end of the ladder for now."),

	/**
	 * It shares the 3179 default with the master gate but is a separate entry, so the two can be
	 * tuned apart. A flower considered once per grass random tick (about one every 68 seconds)
	 * would, at N = 3179, spread about once per 60 hours on average before the neighbour checks
	 * reject any spot.
	 */
	FOLIAGE_FLOWER_SPREAD_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.flowerSpreadChanceDenominator",
			Kind.INT, 3179, 1, 1_000_000,
			"Flower spread: a flower copies itself (same species) into one random empty spot next to it\n" +
			"(any of the 8 lateral neighbours, same height). 1 in N per considered flower, per grass\n" +
			"random tick. This has its OWN gate, independent of foliage.attemptChanceDenominator.\n" +
			"The spot must be air, bright enough (foliage.minLight), somewhere the flower can survive,\n" +
			"and for 2-block flowers have air above too. It never replaces grass or other plants,\n" +
			"and the original flower stays. Bigger = slower spread. Nothing happens if no neighbour\n" +
			"is valid."),

	/**
	 * The default 3179 matches the other standalone gates. Passing it is only the first of three
	 * conditions: the flower count from flowerSaplingMinFlowers and the sapling cap from
	 * flowerSaplingMaxNearby must then both hold over the area that flowerSaplingRadius sets.
	 */
	FOLIAGE_FLOWER_SAPLING_CHANCE_DENOMINATOR(
			Group.FOLIAGE,
			"foliage.flowerSaplingChanceDenominator",
			Kind.INT, 3179, 1, 1_000_000,
			"Crowded flower patches seed trees: a flower that gets a grass random tick has a 1-in-N chance\n" +
			"to be considered for turning into a sapling of a random species (oak, spruce, birch,\n" +
			"jungle, acacia, dark oak, pale oak, cherry or mangrove propagule - only ones that can\n" +
			"stand on that ground). It only happens if the area holds enough flowers\n" +
			"(foliage.flowerSaplingMinFlowers within foliage.flowerSaplingRadius) and not too many\n" +
			"saplings already (foliage.flowerSaplingMaxNearby). This has its OWN gate, independent of\n" +
			"foliage.attemptChanceDenominator. Bigger = slower. Works for 1-block and 2-block flowers\n" +
			"(a 2-block flower is removed whole). Turn the whole thing off with the\n" +
			"'flowerSaplingConversion' feature in features.json."),

	/**
	 * The square's side is 2r+1, so the default 4 gives 9 and the cap of 16 gives 33 by 33. With
	 * the extra two blocks up and two down, the default counting box is 9 by 5 by 9, or 405
	 * positions.
	 */
	FOLIAGE_FLOWER_SAPLING_RADIUS(
			Group.FOLIAGE,
			"foliage.flowerSaplingRadius",
			Kind.INT, 4, 1, 16,
			"How far (blocks, in every horizontal direction) from the flower the area extends when\n" +
			"counting flowers and saplings for the flower-to-sapling rule. 4 = a 9x9 square. The count\n" +
			"also reaches 2 blocks up and down to cope with uneven ground. Bigger = a wider patch\n" +
			"counts as one area."),

	/**
	 * With the default radius the 9x9 area has 81 columns, so the default of 8 asks for a flower
	 * on roughly one column in ten. The range starts at 1, where a lone flower counts itself and
	 * always meets the threshold.
	 */
	FOLIAGE_FLOWER_SAPLING_MIN_FLOWERS(
			Group.FOLIAGE,
			"foliage.flowerSaplingMinFlowers",
			Kind.INT, 8, 1, 1000,
			"How many flowers the area (see foliage.flowerSaplingRadius) must hold, counting the flower\n" +
			"itself, before one of them may turn into a sapling. Each flower counts once (a 2-block\n" +
			"flower counts as one). Bigger = only denser patches seed trees."),

	/**
	 * The range is 0..100, and 0 works as the off setting because no count can be below zero. This
	 * caps what already stands, so at the default 1 an area holding one sapling allows no further
	 * conversions.
	 */
	FOLIAGE_FLOWER_SAPLING_MAX_NEARBY(
			Group.FOLIAGE,
			"foliage.flowerSaplingMaxNearby",
			Kind.INT, 1, 0, 100,
			"Density cap. No flower turns into a sapling if the area (see foliage.flowerSaplingRadius)\n" +
			"already holds this many saplings of any species. 1 = at most one sapling per patch at\n" +
			"a time, so a big meadow doesn't carpet itself. 0 = never convert (effectively off)."),

	// ── Crops on grass (GrassCropSpawner) ───────────────────────────────────
	CROP_CHANCE_DENOMINATOR(
			Group.CROPS,
			"crop.chanceDenominator",
			Kind.INT, 3179, 1, 1_000_000,
			"Every time a grass block gets one of Minecraft's random ticks (and, with\n" +
			"foliage.includeNeighborSpots on, also on behalf of each neighbouring grass block), it has\n" +
			"a 1-in-N chance to try planting a crop on itself. This has its OWN gate, independent of\n" +
			"foliage.attemptChanceDenominator. The space above the grass must be air, short grass or\n" +
			"fern. The crop is picked at random from wheat, carrots, potatoes, beetroots, torchflower,\n" +
			"pitcher plant, melon stem, pumpkin stem and sweet berry bush, planted at its first\n" +
			"growth stage. Bigger = rarer. Note: farmland turns back to dirt if trampled, and dry\n" +
			"farmland (no water within 4 blocks) grows crops more slowly."),

	/**
	 * The crop gate declared above defaults to the same 1 in 3179 as the other standalone gates.
	 * At the default radius the counting box is 9 wide, 9 deep and 4 tall (one below, the level
	 * itself and two above), 324 positions; at the cap of 16 the footprint is 33 by 33.
	 */
	CROP_RADIUS(
			Group.CROPS,
			"crop.radius",
			Kind.INT, 4, 1, 16,
			"How far (blocks, in every horizontal direction) around the grass block the nearby-crop count\n" +
			"extends for crop.maxNearby. 4 = a 9x9 square, also reaching a block down and two up."),

	/**
	 * The default allows 2 crops within the radius. At 0 every planting is blocked, the same off
	 * convention the other density caps in this file use.
	 */
	CROP_MAX_NEARBY(
			Group.CROPS,
			"crop.maxNearby",
			Kind.INT, 2, 0, 100,
			"Density cap. No new crop is planted if this many crop blocks (any kind, any growth stage)\n" +
			"already stand within crop.radius. Stops a meadow from turning into a solid farm.\n" +
			"0 = never plant (effectively off)."),

	// ── Fire lifespan (FireSpreadBoostMixin) ─────────────────────────────────
	FIRE_IGNITION_AGE_JUMP(
			Group.FIRE,
			"fire.ignitionAgeJump",
			Kind.INT, 15, 0, 15,
			"When a fire block sets something new alight during its tick (by vanilla's own spread or by\n" +
			"this mod's extra spread passes), its own age (0-15) jumps forward by this much.\n" +
			"Older fire dies sooner: with no adjacent fuel it goes out once its age is above 3, and\n" +
			"at age 15 it has a 1-in-4 chance per tick to go out when not sitting on flammable ground.\n" +
			"Bigger = fire burns itself out faster after spreading. 0 = off (vanilla lifespan).\n" +
			"Side effect: fire at age 8+ counts as a 'strong heat source' for the wider-spread rules."),

	/**
	 * The age jump above has range 0..15 and defaults to 15, so a fire at age 0 reaches age 15
	 * after one ignition. This percent is rolled first and the jump applies only on a miss. At the
	 * default 50, half of spreading fires go out and the other half take the full jump.
	 */
	FIRE_IGNITION_EXTINGUISH_PERCENT(
			Group.FIRE,
			"fire.ignitionExtinguishPercent",
			Kind.INT, 50, 0, 100,
			"Flash-fire knob. When a fire block sets something new alight during its tick, this is the\n" +
			"percent chance (0-100) that the fire block itself goes out immediately, on that same tick.\n" +
			"Rolled before the age jump above; if it misses, the age jump still applies.\n" +
			"Bigger = fire is spent the moment it spreads. 0 = off (only the age jump applies).\n" +
			"100 = every fire that spreads dies instantly."),

	// ── Sapling growth (SaplingGrowthMixin) ──────────────────────────────────
	SAPLING_GROWTH_CHANCE_DENOMINATOR(
			Group.SAPLING,
			"sapling.growthChanceDenominator",
			Kind.INT, 2, 1, 1_000_000,
			"Each random tick, a sapling has a 1-in-N chance to advance one growth stage (it takes two\n" +
			"stages to become a tree). Vanilla Minecraft uses 7. This mod ships 2, which is much\n" +
			"faster. Bigger = slower saplings. Only applies while the 'saplingEasyGrowth' feature\n" +
			"is on in features.json; when it is off, vanilla's own chance is used."),

	/**
	 * The unnumbered denominator above (default 2, range 1..1_000_000) makes each roll succeed
	 * with 1/N. At the defaults, one attempt per tick advances a stage every 2 random ticks on
	 * average, about 136 seconds at one random tick per 68 seconds. Raising attempts multiplies
	 * the expected stages per random tick until the second-stage limit of one tree try applies.
	 */
	SAPLING_GROWTH_ATTEMPTS_PER_TICK(
			Group.SAPLING,
			"sapling.growthAttemptsPerTick",
			Kind.INT, 1, 1, 20,
			"How many times the growth roll above (sapling.growthChanceDenominator) is made on each\n" +
			"random tick. 1 = once per random tick (today's behavior). Higher = saplings mature\n" +
			"faster: with 4, a sapling can go from stage 0 to a full tree in a single random tick.\n" +
			"Once a sapling is at its second stage it makes only one tree-growth try per random tick,\n" +
			"however high this is. Even at growthChanceDenominator 1 (every roll succeeds) a sapling\n" +
			"still needs random ticks to arrive (about one every 68 seconds at the default\n" +
			"randomTickSpeed), so this is the only way to go faster than that. Only applies while the\n" +
			"'saplingEasyGrowth' feature is on in features.json."),

	/**
	 * This is the only FLOAT in its group, and its 0..1 range is a probability. The default 0.7
	 * succeeds seven times in ten against vanilla's 0.45, about 1.56 times as often.
	 */
	SAPLING_BONEMEAL_SUCCESS_CHANCE(
			Group.SAPLING,
			"sapling.bonemealSuccessChance",
			Kind.FLOAT, 0.7, 0, 1,
			"Chance (0.0-1.0) that bone meal actually advances a sapling. Vanilla is 0.45. This mod\n" +
			"ships 0.7. 0.0 = bone meal never works on saplings, 1.0 = always works. Only applies\n" +
			"while the 'saplingEasyGrowth' feature is on in features.json."),

	/**
	 * At N = 10, a lone sapling of a mega-capable species grows the mega tree one time in ten when
	 * it reaches its tree stage. For dark oak and pale oak the other nine tries in ten fail, so
	 * about ten tree-stage attempts are needed per tree on average.
	 */
	SAPLING_SINGLE_MEGA_CHANCE_DENOMINATOR(
			Group.SAPLING,
			"sapling.singleMegaChanceDenominator",
			Kind.INT, 10, 1, 1_000_000,
			"When a lone sapling (no 2x2 patch) of a species that has a mega tree (jungle, spruce, dark\n" +
			"oak, pale oak) reaches its tree-growth stage, it has a 1-in-N chance to grow that mega tree\n" +
			"instead of its normal one. Dark oak and pale oak have no normal tree, so when this roll\n" +
			"misses they fail to grow, exactly as in vanilla. A real 2x2 patch always grows the mega tree\n" +
			"regardless. Bigger = rarer. 1 = every lone sapling grows the mega tree. Only applies while\n" +
			"the 'saplingSingleMega' feature is on in features.json."),

	// ── Leaf -> sapling seeding (LeafSaplingSeedMixin) ─────────────────────────
	LEAF_SEED_CHANCE_DENOMINATOR(
			Group.LEAF_SEED,
			"leafSeed.chanceDenominator",
			Kind.INT, 300, 1, 1_000_000,
			"Every time a natural leaf block gets one of Minecraft's random ticks, it has a 1-in-N\n" +
			"chance to drop a planted sapling of its own species nearby. A whole tree has a lot of\n" +
			"leaves, so the tree as a whole seeds far more often than any single leaf does: a\n" +
			"150-leaf tree at N=300 seeds roughly once every 2 minutes at the default randomTickSpeed.\n" +
			"Bigger = slower. 1 = every leaf tick tries to seed."),

	/**
	 * The unnumbered chance above works out as in its own help text: 150 leaves, each ticked about
	 * every 68 s, make about 2.2 leaf ticks per second, and at 1/300 that is one seed per roughly
	 * 136 s. This radius sets a (2r+1) square, 9 by 9 or 81 columns at the default.
	 */
	LEAF_SEED_RADIUS(
			Group.LEAF_SEED,
			"leafSeed.radius",
			Kind.INT, 4, 1, 16,
			"How far (in blocks, horizontally) from the ticking leaf the sapling may land. The spot is\n" +
			"picked at random inside this square, then the seed falls straight down past leaves and\n" +
			"plants to the ground. 4 keeps saplings within the tree's own cover."),

	/**
	 * The density check uses a fixed 3-block reach, not leafSeed.radius, so its box is always 7 by
	 * 7 by 7, 343 positions. With the default of 2, a third sapling in that box is refused.
	 */
	LEAF_SEED_MAX_SAPLINGS_NEARBY(
			Group.LEAF_SEED,
			"leafSeed.maxSaplingsNearby",
			Kind.INT, 2, 0, 100,
			"Density cap. A seed is not planted if this many saplings (of any species) already stand\n" +
			"within 3 blocks of the chosen spot in every direction. Stops a forest floor from\n" +
			"carpeting itself, and matters more because 'saplingEasyGrowth' makes saplings mature\n" +
			"quickly. 0 = never plant (effectively off)."),

	// ── Vine lateral jump (VineLateralJumpMixin) ─────────────────────────────
	VINE_JUMP_CHANCE_DENOMINATOR(
			Group.VINE,
			"vine.jumpChanceDenominator",
			Kind.INT, 1, 1, 1_000_000,
			"Every time a vine block gets one of Minecraft's random ticks, each jump attempt (see\n" +
			"vine.jumpAttemptsPerTick) has a 1-in-N chance to succeed, checked independently of vanilla's\n" +
			"own spread roll. Bigger = jumps less often. 1 = every attempt succeeds its roll."),

	/**
	 * The unnumbered jump chance above defaults to 1, so every roll passes and the default of 3
	 * attempts yields three jump targets per random tick before the other checks run. With
	 * denominator N, the expected number of passed rolls per tick is 3/N.
	 */
	VINE_JUMP_ATTEMPTS_PER_TICK(
			Group.VINE,
			"vine.jumpAttemptsPerTick",
			Kind.INT, 3, 1, 20,
			"How many independent jump rolls (vine.jumpChanceDenominator) are made on each random tick,\n" +
			"each with its own random target. 1 = today's single roll. Higher = a vine can throw out\n" +
			"several new patches in every direction from a single random tick, spreading much faster\n" +
			"than waiting on more random ticks alone would allow."),

	/**
	 * A cube of radius r holds (2r+1)^3 cells. Leaving out the vine's own position gives 342
	 * candidates at the default 3 and 4912 at the cap of 8.
	 */
	VINE_JUMP_RADIUS(
			Group.VINE,
			"vine.jumpRadius",
			Kind.INT, 3, 1, 8,
			"How far (in blocks) a jump target can be from the ticking vine. The target is picked at random\n" +
			"inside a cube of this radius (horizontally and vertically), excluding the vine's own\n" +
			"position. Bigger = vines can colonize surfaces farther away in one jump."),

	/**
	 * Like leafSeed.maxSaplingsNearby, the count uses a fixed 3-block reach over 343 positions.
	 * The default of 20 therefore lets about 6% of that box be vine before jumps there stop.
	 */
	VINE_JUMP_MAX_NEARBY(
			Group.VINE,
			"vine.jumpMaxNearby",
			Kind.INT, 20, 0, 200,
			"Density cap. A jump is skipped if this many vine blocks already stand within 3 blocks of the\n" +
			"chosen target in every direction. Stops a single vine from carpeting a wall completely\n" +
			"solid, while still allowing aggressive coverage. 0 = jumps never succeed (effectively off)."),

	/**
	 * When all 6 neighbours are vine, one random tick can produce up to seven rounds of attempts,
	 * which is 21 rolls at the default of 3 attempts per round.
	 */
	VINE_JUMP_INCLUDE_NEIGHBOR_SOURCES(
			Group.VINE,
			"vine.jumpIncludeNeighborSources",
			Kind.BOOL, 1, 0, 1,
			"Whether a ticking vine block also makes jump attempts on behalf of each of its 6 direct\n" +
			"neighbours that are also vine (up/down/N/S/E/W), the same way GrassFoliageDensifyMixin\n" +
			"fans out to neighbouring grass blocks. true: a dense vine cluster or curtain effectively\n" +
			"gets one random tick's worth of jump attempts from every member touched, so it accelerates\n" +
			"the more it has already spread. false: only the block that actually got the random tick\n" +
			"makes attempts."),

	// ── High-altitude treasure geodes (WorldgenSkyOreClusters) ─────────────────
	SKY_ORE_MIN_Y(
			Group.SKY_ORE,
			"skyOre.minY",
			Kind.INT, 200, -64, 320,
			"Lowest Y a geode's centre may sit at (up to just under the world ceiling), so geodes only\n" +
			"ever appear in the high sky, never in normal underground caves. Bigger = geodes confined\n" +
			"to a thinner band near the world ceiling."),

	/**
	 * The minY range above, -64..320, spans the world height, and its default of 200 leaves 120
	 * blocks below the ceiling. At the default radius 11 a centre at Y 200 spans roughly Y 189 to
	 * 211, and the 2-block shell leaves a hollow of radius about 9.
	 */
	SKY_ORE_RADIUS(
			Group.SKY_ORE,
			"skyOre.radius",
			Kind.INT, 11, 4, 24,
			"Radius of a geode's glass sphere, in blocks. The shell is 2 blocks thick and the inside\n" +
			"is hollow, laced with twisting glass lines and columns; the number of lines, columns and\n" +
			"treasure clumps grows with the size. Geodes may span several chunks. Bigger = larger\n" +
			"geodes, with more room to explore inside."),

	/**
	 * Unlike most percents here, the range stops at 60. The value applies at the very bottom
	 * column and fades to nothing at the middle of the sphere, on top of the roughly 3% of
	 * scattered gaps every geode gets.
	 */
	SKY_ORE_HOLE_PERCENT(
			Group.SKY_ORE,
			"skyOre.holePercent",
			Kind.INT, 22, 0, 60,
			"How porous the shell is. Every geode has a few scattered gaps (about 3% of the shell), but\n" +
			"the lower half also gets holes you can fall straight through: this is the extra chance\n" +
			"(0-60%) that a column at the very bottom is open, fading to nothing toward the middle of\n" +
			"the sphere. 0 = only the scattered gaps. A hole is never left touching a pond."),

	/**
	 * At 70%, about seven geodes in ten get a pond. The pond depth of 1 to 3 is not tunable here.
	 */
	SKY_ORE_POND_PERCENT(
			Group.SKY_ORE,
			"skyOre.pondPercent",
			Kind.INT, 70, 0, 100,
			"Chance (0-100) that a geode has a pond: the bottom of its hollow interior is filled with\n" +
			"1-3 blocks of water, held in by the curve of the shell. 0 = no ponds."),

	/**
	 * The range is 0..256. At 0 the ground tendrils go too, so groundTendrilPercent has no effect
	 * whatever its value.
	 */
	SKY_ORE_TENDRIL_REACH(
			Group.SKY_ORE,
			"skyOre.tendrilReach",
			Kind.INT, 80, 0, 256,
			"Glass tendrils outside the geodes. Each geode sends a twisting glass line to each of its two\n" +
			"nearest neighbours within this many blocks, and a few lines curl around its own shell.\n" +
			"Bigger = geodes further apart still get linked (and the world takes a bit more work per\n" +
			"chunk to generate). 0 = no tendrils outside the geodes at all, including none to the ground."),

	/**
	 * Links are counted per geode and reciprocal picks double up. At the defaults, two geodes that
	 * pick each other are joined by 2 × 3 = 6 lines.
	 */
	SKY_ORE_LINKS_PER_GEODE(
			Group.SKY_ORE,
			"skyOre.linksPerGeode",
			Kind.INT, 4, 0, 10,
			"How many of its nearest neighbours (within skyOre.tendrilReach) each geode sends glass\n" +
			"tendrils to. Neighbours also link back, so two geodes that pick each other get twice the\n" +
			"strands. 0 = no links between geodes (wraps and ground tendrils are unaffected)."),

	/**
	 * The range is 1..8, so every link has at least one line. At the caps of 8 strands and 10
	 * links, one geode could send out 80 lines of its own before any come back.
	 */
	SKY_ORE_STRANDS_PER_LINK(
			Group.SKY_ORE,
			"skyOre.strandsPerLink",
			Kind.INT, 3, 1, 8,
			"How many separate twisting glass lines make up each link, each leaving and arriving at a\n" +
			"slightly different point on the shells. Bigger = thicker, denser bundles of tendrils\n" +
			"between geodes."),

	/**
	 * This has no effect while tendrilReach is 0. At 50, a geode sends ground tendrils half the
	 * time; the one-or-two count within that is separate from this percent.
	 */
	SKY_ORE_GROUND_TENDRIL_PERCENT(
			Group.SKY_ORE,
			"skyOre.groundTendrilPercent",
			Kind.INT, 50, 0, 100,
			"Chance (0-100) that a geode also sends one or two glass tendrils twisting all the way down\n" +
			"toward the ground, ending where they meet the terrain or the sea. 0 = never, 100 = every\n" +
			"geode. Needs skyOre.tendrilReach above 0."),

	/**
	 * The range starts at 0, which is this entry's off value. Each roll must then pass the 1-in-N
	 * chance below, so at the defaults the expected number of geodes is 1 × 1/60 per chunk, about
	 * one chunk in 60.
	 */
	SKY_ORE_ATTEMPTS_PER_CHUNK(
			Group.SKY_ORE,
			"skyOre.attemptsPerChunk",
			Kind.INT, 1, 0, 20,
			"How many random candidate geode centres each chunk rolls. 0 disables the feature without\n" +
			"touching features.json. Higher = more rolls per chunk, so more chunks end up owning a\n" +
			"geode (each roll still has to win the spawn-chance roll below)."),

	/**
	 * The range starts at 1, so the chance is always a real 1-in-N. With 20 attempts and N = 1,
	 * every chunk would get 20 geode centres.
	 */
	SKY_ORE_SPAWN_CHANCE_DENOMINATOR(
			Group.SKY_ORE,
			"skyOre.spawnChanceDenominator",
			Kind.INT, 60, 1, 1_000_000,
			"Each candidate centre has a 1-in-N chance of actually being a geode. Bigger = rarer.\n" +
			"1 = every candidate becomes one. There is no check for surrounding air any more, so a\n" +
			"geode that lands beside terrain fills the air around the terrain and leaves it intact."),

	// ── Ghast guardians around sky geodes ─────────────────────────────────────
	SKY_ORE_GHAST_CHANCE_DENOMINATOR(
			Group.SKY_ORE,
			"skyOre.ghast.chanceDenominator",
			Kind.INT, 2, 1, 1_000_000,
			"Once a geode has actually formed, this is the 1-in-N chance it gets ghast guardians at\n" +
			"all. Bigger = fewer geodes get guarded. 1 = every geode gets guardians. Only applies\n" +
			"while 'skyGhastGuardians' is on in features.json (which itself needs 'skyOreClusters'\n" +
			"on, since a guardian only ever spawns alongside a freshly formed geode)."),

	/**
	 * Under the 1-in-2 default above, half of the formed geodes get guardians. Combined with the
	 * 1-in-60 formation rate, that is about one guarded geode per 120 chunks at one attempt each.
	 */
	SKY_ORE_GHAST_MIN_COUNT(
			Group.SKY_ORE,
			"skyOre.ghast.minCount",
			Kind.INT, 1, 0, 10,
			"Fewest ghast guardians spawned around a geode that won the chance roll above."),

	/**
	 * Min and max are separate entries, both ranging 0..10, and nothing in this enum orders them.
	 * At the defaults the picked count is 1 or 2.
	 */
	SKY_ORE_GHAST_MAX_COUNT(
			Group.SKY_ORE,
			"skyOre.ghast.maxCount",
			Kind.INT, 2, 0, 10,
			"Most ghast guardians spawned around a geode that won the chance roll above (a random\n" +
			"count between min and max is picked, inclusive). 0 for both disables ghast guardians\n" +
			"without touching features.json."),

	/**
	 * Distances are added to skyOre.radius, so at the defaults guardians sit between 11 + 3 = 14
	 * and 11 + 10 = 21 blocks from the centre.
	 */
	SKY_ORE_GHAST_RING_MIN(
			Group.SKY_ORE,
			"skyOre.ghast.ringMin",
			Kind.INT, 3, 0, 64,
			"Closest a guardian may spawn to the geode's outer shell, in blocks past skyOre.radius.\n" +
			"Keeps guardians from spawning inside or clipped into the shell itself."),

	/**
	 * ringMin allows 0..64 and ringMax allows 1..128, ranges that overlap. For comparison,
	 * skyCanopy.geodeClearing's default bubble reaches 11 + 8 = 19, which lies inside this default
	 * outer ring of 21.
	 */
	SKY_ORE_GHAST_RING_MAX(
			Group.SKY_ORE,
			"skyOre.ghast.ringMax",
			Kind.INT, 10, 1, 128,
			"Farthest a guardian may spawn from the geode, in blocks past skyOre.radius (measured the\n" +
			"same way as skyOre.ghast.ringMin). Bigger = guardians patrol a wider halo around the\n" +
			"geode instead of hovering right next to it."),

	// ── Sky canopy (WorldgenSkyCanopy) ─────────────────────────────────────────
	SKY_CANOPY_MIN_Y(
			Group.SKY_CANOPY,
			"skyCanopy.minY",
			Kind.INT, 200, -64, 320,
			"Where the glass starts. From this height up to the top of the world the sky is glass\n" +
			"instead of empty air; near this height it is a sparse ragged scatter of hanging chunks\n" +
			"that thickens into near-solid glass over about 40 blocks. Match skyOre.minY to make the\n" +
			"sponge fill exactly the band the geodes live in."),

	/**
	 * The minY above defaults to 200, matching skyOre.minY as its help text advises, but the two
	 * are independent entries and drift apart if only one is changed. With a fade of 60, the
	 * sparse glass reaches down to about Y 140. Adding the wander of up to about 24 blocks puts
	 * the lowest glass somewhere around Y 116 to 164.
	 */
	SKY_CANOPY_FADE_DEPTH(
			Group.SKY_CANOPY,
			"skyCanopy.fadeDepth",
			Kind.INT, 60, 0, 150,
			"How far below skyCanopy.minY the glass trails off, in blocks. The glass doesn't stop at a\n" +
			"level: it gets steadily thinner and sparser going down over this distance (plus about\n" +
			"40 more blocks of thickening above it), and the lowest reach itself wanders up and down\n" +
			"by up to about 24 blocks across broad hills, so the underside is uneven rather than a\n" +
			"flat edge. Bigger = a longer, softer fade. 0 = the glass thickens upward from about\n" +
			"skyCanopy.minY."),

	/**
	 * Although the range is 0..100, the value is a noise threshold rather than a share of blocks.
	 * By its own numbers, 32 gives about a sixth of the sky as glass while 60 is nearly solid, so
	 * the relation is far from linear.
	 */
	SKY_CANOPY_DENSITY_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.densityPercent",
			Kind.INT, 32, 0, 100,
			"How much glass there is at full density, near the top of the world (0-100). This is a\n" +
			"threshold on smooth noise, not a straight percentage of blocks: at 32 roughly a sixth of\n" +
			"the sky up there starts out as glass, in drifting, disconnected masses (before the gaps\n" +
			"and holes below are cut out), so it is everywhere but never continuous. Raise it for the\n" +
			"masses to merge into a solid sheet (60+ is close to a continuous ceiling); lower it for a\n" +
			"sparser scatter. 0 turns the glass off (and with it the cotton) without touching\n" +
			"features.json."),

	/**
	 * The range is capped at 90. At the default 18, glass that the noise produces keeps about 82%
	 * of its blocks before the round holes are cut.
	 */
	SKY_CANOPY_GAP_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.gapPercent",
			Kind.INT, 18, 0, 90,
			"Chance (0-90) that any single block of glass is missing, scattered evenly through it, on top\n" +
			"of the round holes below. Bigger = lacier, more porous glass."),

	/**
	 * A 6x6x6 cube holds 216 blocks. At 30%, roughly one cube in three gets a cavity 3 to 5 blocks
	 * across.
	 */
	SKY_CANOPY_HOLE_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.holePercent",
			Kind.INT, 30, 0, 100,
			"Chance (0-100) that a 6x6x6 cube of the sky has a round cavity, 3-5 blocks across, punched\n" +
			"through the glass. Bigger = more open pockets and passages through the glass mass."),

	/**
	 * This uses the same 216-block cube as the holes. At 3%, about one cube in 33 holds a clump at
	 * or above cottonFullY.
	 */
	SKY_CANOPY_COTTON_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonPercent",
			Kind.INT, 3, 0, 100,
			"Chance (0-100) that a 6x6x6 cube of the sky holds a fluffy clump of wool in a random\n" +
			"colour, 3-5 blocks across, set into the glass (or floating free in a gap). This is the\n" +
			"rate at and above skyCanopy.cottonFullY; below that the chance fades toward\n" +
			"skyCanopy.cottonMinY (see the two settings below). 0 = no cotton."),

	/**
	 * The default of 100 lies well below skyCanopy.minY (200), so cotton's full-rate band reaches
	 * much deeper than the glass does.
	 */
	SKY_CANOPY_COTTON_FULL_Y(
			Group.SKY_CANOPY,
			"skyCanopy.cottonFullY",
			Kind.INT, 100, -64, 320,
			"Lowest Y at which cotton clumps appear at the full rate (skyCanopy.cottonPercent). Cotton\n" +
			"is not tied to the glass any more: it can form in any air at or above this height, glass or\n" +
			"no glass (caves and open sky alike). Below this height it gets steadily rarer, down to\n" +
			"skyCanopy.cottonMinY."),

	/**
	 * Between the defaults of 50 and 100 the fade spans 50 blocks. A constant per-block factor
	 * that reaches 10% over 50 blocks is 0.1^(1/50), about 0.955, so each block down is about 4.5%
	 * rarer than the one above.
	 */
	SKY_CANOPY_COTTON_MIN_Y(
			Group.SKY_CANOPY,
			"skyCanopy.cottonMinY",
			Kind.INT, 50, -64, 320,
			"The very lowest Y a cotton clump can form at. Between this and skyCanopy.cottonFullY the\n" +
			"chance falls off smoothly (exponentially) from the full rate to\n" +
			"skyCanopy.cottonMinYChancePercent of it. Nothing is placed below this height. If it is set\n" +
			"above cottonFullY it is treated as equal to it."),

	/**
	 * Worked from the defaults: 3% × 10% = 0.3% of cubes at Y 50. Halfway down, at Y 75, the
	 * factor is 0.1^(1/2), about 0.316, giving about 0.95%.
	 */
	SKY_CANOPY_COTTON_MIN_Y_CHANCE_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonMinYChancePercent",
			Kind.INT, 10, 0, 100,
			"How common cotton is right at skyCanopy.cottonMinY, as a percent of the full rate (so with\n" +
			"cottonPercent 3 and this at 10, cotton there forms in 0.3% of 6x6x6 cubes). Each step down\n" +
			"is a constant factor rarer. 0 = no cotton below skyCanopy.cottonFullY. 100 = no fade, full\n" +
			"rate all the way down to cottonMinY."),

	/**
	 * The constant name says SPONGE but the id is cottonWetSpongePercent; the id string is what
	 * this entry carries. At the defaults, about 0.6% of 6x6x6 cubes at full height (20% of 3%)
	 * hold a sponge clump.
	 */
	SKY_CANOPY_COTTON_SPONGE_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonWetSpongePercent",
			Kind.INT, 20, 0, 100,
			"Percent of cotton clumps that are made of wet sponge instead of wool: rain clouds. Rolled once\n" +
			"per clump, so a whole clump is one or the other. 0 = all wool, 100 = all wet sponge."),

	/**
	 * The 1 to 8 layer cap spans every thickness a snow layer block has in Minecraft, from one
	 * layer up to a full block.
	 */
	SKY_CANOPY_COTTON_SNOW_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonSnowPercent",
			Kind.INT, 70, 0, 100,
			"Chance (0-100) that a cotton block with open air above it gets a cap of snow layers. The cap\n" +
			"is 1-8 layers: thicker where the block's neighbours are cotton too, thinner at the edges, so\n" +
			"it smooths the blocky outline of a clump into a slope. 0 = no snow."),

	/**
	 * This applies only to cotton blocks with air straight below. At 12%, about one such block in
	 * eight grows a strand.
	 */
	SKY_CANOPY_COTTON_MOSS_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonMossPercent",
			Kind.INT, 12, 0, 100,
			"Chance (0-100) that a cotton block with air directly below it grows a strand of pale hanging\n" +
			"moss downward, like drizzle under the clump. 0 = no moss."),

	/**
	 * The range is 1..16. Lengths start at 1, so even the lowest setting still grows a one-block
	 * strand whenever the percent roll succeeds.
	 */
	SKY_CANOPY_COTTON_MOSS_MAX_LENGTH(
			Group.SKY_CANOPY,
			"skyCanopy.cottonMossMaxLength",
			Kind.INT, 4, 1, 16,
			"Longest a hanging-moss strand can be, in blocks. Each strand rolls a length from 1 up to this,\n" +
			"and stops early at anything that isn't air."),

	/**
	 * The roll is per exposed side rather than per block. A cotton block with four exposed sides
	 * therefore has 1 − 0.92^4, about a 28% chance of at least one vine at the default 8.
	 */
	SKY_CANOPY_COTTON_VINE_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonVinePercent",
			Kind.INT, 8, 0, 100,
			"Chance (0-100), per exposed side of a cotton block, that a vine grows on that side and hangs\n" +
			"down. Sides that face another chunk are skipped. 0 = no vines."),

	/**
	 * The range is 1..16, the same as the moss length. The early stop here also lets a vine
	 * continue through another vine, which a moss strand does not.
	 */
	SKY_CANOPY_COTTON_VINE_MAX_LENGTH(
			Group.SKY_CANOPY,
			"skyCanopy.cottonVineMaxLength",
			Kind.INT, 4, 1, 16,
			"Longest a cotton vine can hang, in blocks. Each rolls a length from 1 up to this, and stops\n" +
			"early at anything that isn't air or another vine."),

	/**
	 * The roll is per cotton block with open air beside it. At 3%, a clump with 30 such blocks
	 * averages about 0.9 coral formations.
	 */
	SKY_CANOPY_COTTON_CORAL_PERCENT(
			Group.SKY_CANOPY,
			"skyCanopy.cottonCoralPercent",
			Kind.INT, 3, 0, 100,
			"Chance (0-100) that a cotton block with open air beside it sprouts a coral formation: a tree\n" +
			"or a claw of live coral that grows out of the exposed face and reaches into the air, with the\n" +
			"vanilla chances of coral plants, fans and sea pickles on it. Coral out of water is bleached by\n" +
			"vanilla as it would be anywhere else. A clump has many cotton blocks, so a small number goes\n" +
			"a long way. 0 = no coral."),

	/**
	 * This margin (0..32) is added to skyOre.radius, so the default bubble radius is 11 + 8 = 19.
	 * That covers the shell out to 11 and the nearest ghast ring distance of 14, but not the
	 * farthest at 21.
	 */
	SKY_CANOPY_GEODE_CLEARING(
			Group.SKY_CANOPY,
			"skyCanopy.geodeClearing",
			Kind.INT, 8, 0, 32,
			"Each treasure geode keeps a clear bubble of air this many blocks wider than its own radius\n" +
			"(skyOre.radius), so it sits inside the glass instead of being buried in it, and its\n" +
			"ghast guardians have room. 0 = glass right up against the shell."),

	// ── Universal mob spawns (UniversalMobSpawns) ──────────────────────────────
	UNIVERSAL_SPAWNS_WEIGHT(
			Group.UNIVERSAL_SPAWNS,
			"universalSpawns.weight",
			Kind.INT, 5, 1, 1_000_000,
			"Spawn weight given to every mob this feature adds to a biome it isn't already native to.\n" +
			"A flat number rather than each mob's own native weight, because a mob's vanilla weight\n" +
			"only means something relative to the few other entries competing in its home biome (e.g.\n" +
			"magma_cube and zombified_piglin are both weight 100 in the Nether, where they have almost\n" +
			"no competition); copied at face value into an Overworld biome already carrying its own\n" +
			"weight-100 staples (zombie, skeleton, creeper, spider), they would roughly double the\n" +
			"top weight tier and crowd out everything else. This flat weight keeps every non-native\n" +
			"spawn an occasional, roughly-equal-odds extra instead. Only applies while the\n" +
			"'universalMobSpawns' feature is on in features.json."),

	/**
	 * At the defaults, boss weight 1 against the general weight 5 above makes each boss one fifth
	 * as likely as each ordinary added mob drawing from the same pool. Both ranges start at 1,
	 * which the help text gives as Minecraft's lowest spawn weight.
	 */
	UNIVERSAL_SPAWNS_BOSS_WEIGHT(
			Group.UNIVERSAL_SPAWNS,
			"universalSpawns.bossWeight",
			Kind.INT, 1, 1, 1_000_000,
			"Spawn weight for the boss-tier mobs universalMobSpawns adds everywhere (wither, ender dragon,\n" +
			"warden, elder guardian, giant), used instead of universalSpawns.weight. 1 is the lowest\n" +
			"Minecraft allows, so at the default they are as rare as a weighted spawn entry can be\n" +
			"without a separate roll. Still, every natural spawn attempt in a biome draws from the same\n" +
			"pool, so over a long session they WILL turn up; raise universalSpawns.weight instead if\n" +
			"you want them proportionally rarer. Only applies while 'universalMobSpawns' is on."),

	// ── Air-swimming mobs (AirSwimmers) ─────────────────────────────────────────
	AIR_SWIM_WANDER_PERCENT(
			Group.AIR_SWIM,
			"airSwim.wanderPercent",
			Kind.INT, 15, 0, 100,
			"Each time a swimming mob picks a random place to swim to, this is the percent chance it\n" +
			"accepts the first random spot regardless of whether it is water or air. Otherwise vanilla\n" +
			"insists on water (up to 10 tries), so a mob in water almost never leaves it.\n" +
			"0 = mobs never choose to leave water on their own. 100 = medium is irrelevant to where\n" +
			"they go. A mob already in the air mostly stays there either way."),

	/**
	 * At 35%, roughly one water-mob spawn attempt in three is aimed at the sky, and ordinary water
	 * spawning keeps the other 65%.
	 */
	AIR_SWIM_SKY_SPAWN_PERCENT(
			Group.AIR_SWIM,
			"airSwim.skySpawnPercent",
			Kind.INT, 35, 0, 100,
			"Percent of natural spawn attempts for the water mob categories (water creature, water\n" +
			"ambient, underground water creature) that are aimed at the open sky above the terrain\n" +
			"instead of vanilla's underground-to-surface height range. Those attempts are taken away\n" +
			"from ordinary water spawning, so 100 would starve oceans of their normal fish.\n" +
			"0 = no sky spawns."),

	/**
	 * The range allows 1024, but attempts aimed past the 128-block despawn distance cited in the
	 * help text mostly fail. The default 64 stays within half of that distance.
	 */
	AIR_SWIM_SKY_SPAWN_RANGE(
			Group.AIR_SWIM,
			"airSwim.skySpawnRange",
			Kind.INT, 64, 1, 1024,
			"How many blocks above the terrain surface a sky spawn attempt may be aimed (capped at the\n" +
			"world's build limit). Minecraft rejects natural spawns further than the mob category's\n" +
			"despawn distance (128 blocks) from every player, so values much above that mostly waste\n" +
			"attempts."),

	// ── Creepers spawn in tall grass ─────────────────────────────────────────────
	CREEPER_TALL_GRASS_ATTEMPT_PERCENT(
			Group.CREEPER,
			"creeper.tallGrassAttemptPercent",
			Kind.INT, 25, 0, 100,
			"Percent chance, each time vanilla runs a chunk's monster spawn pass, that an extra creeper\n" +
			"spawn attempt is also made at a random tall grass block in that chunk. The attempt still\n" +
			"has to pass the monster mob cap and player / spawn-point distance checks, but not the\n" +
			"darkness check. 0 = no extra attempts (creepers still ignore light if vanilla itself\n" +
			"happens to pick a tall grass spot). Only applies while 'creeperTallGrassSpawns' is on."),

	// Spiders, cave spiders and silverfish also come out of the tall grass.
	ARTHROPOD_TALL_GRASS_ATTEMPT_PERCENT(
			Group.CREEPER,
			"arthropod.tallGrassAttemptPercent",
			Kind.INT, 25, 0, 100,
			"Percent chance, each time vanilla runs a chunk's monster spawn pass, that an extra spawn\n" +
			"attempt is also made at a random tall grass block in that chunk for a spider, cave spider\n" +
			"or silverfish (one picked at random). Same gates as creeper.tallGrassAttemptPercent: mob\n" +
			"cap and player / spawn-point distance still apply, darkness does not. 0 = no extra\n" +
			"attempts. Only applies while 'arthropodTallGrassSpawns' is on in features.json."),

	// ── Creeper explosions are smaller but set the ground on fire (CreeperExplosionMixin) ──
	CREEPER_EXPLOSION_RADIUS_MULTIPLIER(
			Group.CREEPER,
			"creeper.explosionRadiusMultiplier",
			Kind.FLOAT, 0.5, 0.05, 1.0,
			"Multiplier on a creeper's explosion radius (vanilla radius 3, or 6 when charged).\n" +
			"0.5 = half the radius. 1.0 = vanilla. Smaller = less block and entity damage.\n" +
			"Only applies while 'creeperSmallerExplosion' is on in features.json."),

	// ── Rain mossing (RainMossingMixin) ──────────────────────────────────────
	MOSS_CHANCE_DENOMINATOR(
			Group.MOSS,
			"moss.chanceDenominator",
			Kind.INT, 20, 1, 1_000_000,
			"Every random tick a rained-on cobblestone / stone brick block (or its stair, slab or wall)\n" +
			"gets, it has a 1-in-N chance to turn mossy. Vanilla random ticks hit a given block about\n" +
			"once every 68 seconds at the default randomTickSpeed, so N=20 means roughly 23 minutes of\n" +
			"steady rain on average per block. Bigger = slower. 1 = every random tick in the rain."),

	// ── Coral fish schools (CoralFish) ───────────────────────────────────────
	CORAL_SCHOOL_CHANCE_DENOMINATOR(
			Group.CORAL_FISH,
			"coral.schoolChanceDenominator",
			Kind.INT, 2, 1, 1_000_000,
			"Once a piece of coral's pause is over, each random tick it gets (about one every 68 seconds at\n" +
			"the default randomTickSpeed) has a 1-in-N chance to release the next school. Bigger = a longer\n" +
			"wait after the pause ends. 1 = the first random tick after the pause."),

	/**
	 * The unnumbered school chance above defaults to 1 in 2 per random tick after the pause, so
	 * the wait after a pause averages two random ticks, about 136 s at one tick per 68 s. Min and
	 * max size share the range 1..32.
	 */
	CORAL_SCHOOL_MIN_SIZE(
			Group.CORAL_FISH,
			"coral.schoolMinSize",
			Kind.INT, 3, 1, 32,
			"Fewest fish in one school (all of one species)."),

	/**
	 * At the defaults a school has 3 to 6 fish, all of one species.
	 */
	CORAL_SCHOOL_MAX_SIZE(
			Group.CORAL_FISH,
			"coral.schoolMaxSize",
			Kind.INT, 6, 1, 32,
			"Most fish in one school. If lower than the minimum, the minimum is used. A fish is skipped if it\n" +
			"can't find a free air cell near the coral, so a cramped spot may release fewer."),

	/**
	 * These are seconds, not ticks: 300 s is 6000 game ticks at 20 per second, and the 86400 cap
	 * is one day.
	 */
	CORAL_PAUSE_MIN_SECONDS(
			Group.CORAL_FISH,
			"coral.pauseMinSeconds",
			Kind.INT, 300, 1, 86400,
			"Shortest quiet pause after a school, in real seconds, before that piece of coral can release\n" +
			"another. Every piece of coral keeps its own pause."),

	/**
	 * The default window of 300 to 600 s is 5 to 10 minutes. With the average two-random-tick wait
	 * after it, a full cycle runs roughly 7 to 12 minutes.
	 */
	CORAL_PAUSE_MAX_SECONDS(
			Group.CORAL_FISH,
			"coral.pauseMaxSeconds",
			Kind.INT, 600, 1, 86400,
			"Longest quiet pause after a school, in real seconds. Each pause is rolled between the minimum\n" +
			"and this. If lower than the minimum, the minimum is used."),

	/**
	 * The 24-block reach is fixed, and 0 is the off value as in the other density caps. The
	 * default of 12 equals two schools at the default maximum size of 6.
	 */
	CORAL_MAX_FISH_NEARBY(
			Group.CORAL_FISH,
			"coral.maxFishNearby",
			Kind.INT, 12, 0, 1000,
			"Density cap. No school is released while this many swimming mobs (fish, squid, dolphins; any\n" +
			"source) are already within 24 blocks of the coral. Keeps a reef from filling the sky and the\n" +
			"mob cap. 0 = never release (effectively off)."),

	// ── Water trace (WaterTrace) ──────────────────────────────────────────
	// Only meaningful while the 'waterTrace' feature is on in features.json.
	TRACE_CENSUS_SECONDS(
			Group.TRACE,
			"trace.censusSeconds",
			Kind.INT, 10, 2, 600,
			"How often (real seconds) the water trace writes its WINDOW totals and a CENSUS of the water around\n" +
			"each player."),

	/**
	 * The cube's side is 2 × 24 + 1 = 49. The counted volume grows with the cube of the side: 49^3
	 * = 117649 positions at the default and 97^3 = 912673 at the cap of 48, nearly eight times as
	 * many.
	 */
	TRACE_CENSUS_RADIUS(
			Group.TRACE,
			"trace.censusRadius",
			Kind.INT, 24, 4, 48,
			"Half-width (blocks) of the cube around each player the census counts water in. 24 = a 49-block\n" +
			"cube. Larger costs more per census (48 is roughly 50 ms)."),

	/**
	 * At 40 per second and the default 10-second census interval (declared above), at most 400
	 * event lines are written between two censuses. Any further events show only in the WINDOW
	 * totals.
	 */
	TRACE_MAX_EVENTS_PER_SECOND(
			Group.TRACE,
			"trace.maxEventsPerSecond",
			Kind.INT, 40, 1, 1000,
			"Most single-block event lines written per game second. Further events are still counted in\n" +
			"the WINDOW totals but not written, which keeps the file readable when thousands of sources move."),

	/**
	 * This entry belongs to Group.DEBUG although it is declared between the trace and weather
	 * entries; the other DEBUG entries come after the weather block. The 15-second floor also
	 * bounds how short the report's averaging window can be.
	 */
	DEBUG_REPORT_INTERVAL_SECONDS(
			Group.DEBUG,
			"debug.reportIntervalSeconds",
			Kind.INT, 30, 15, 3600,
			"How often (in real seconds) the debug report is generated. A report is several lines and\n" +
			"they are written to the log, so the minimum is 15 to keep the log readable. Also the size\n" +
			"of the window every rate and average in the report covers."),

	// ── Rain by default (WeatherCycleMixin) ────────────────────────────────────
	// Durations are real seconds (20 game ticks each).
	WEATHER_RAIN_MIN_SECONDS(
			Group.WEATHER,
			"weather.rainMinSeconds",
			Kind.INT, 240, 1, 86400,
			"Shortest a plain rain spell lasts, in seconds. Each spell rolls a length between this and\n" +
			"the maximum below."),

	/**
	 * With the rain minimum above, the default spell is 240 to 720 s, which is 4 to 12 minutes or
	 * 4800 to 14400 ticks at 20 per second.
	 */
	WEATHER_RAIN_MAX_SECONDS(
			Group.WEATHER,
			"weather.rainMaxSeconds",
			Kind.INT, 720, 1, 86400,
			"Longest a plain rain spell lasts, in seconds. If lower than the minimum, the minimum is used."),

	/**
	 * The default respite is 30 to 120 s, far shorter than the rain spells it separates.
	 */
	WEATHER_RESPITE_MIN_SECONDS(
			Group.WEATHER,
			"weather.respiteMinSeconds",
			Kind.INT, 30, 1, 86400,
			"Shortest a clear-sky break between rains lasts, in seconds."),

	/**
	 * Min and max are independent entries with identical 1..86400 ranges.
	 */
	WEATHER_RESPITE_MAX_SECONDS(
			Group.WEATHER,
			"weather.respiteMaxSeconds",
			Kind.INT, 120, 1, 86400,
			"Longest a clear-sky break between rains lasts, in seconds."),

	/**
	 * At 40%, two rain spells in five end in a storm and three in a clear respite, and both lead
	 * back to rain. Taking each range's midpoint as its average, a cycle is about 480 s of rain
	 * plus 0.4 × 210 s of storm and 0.6 × 75 s of respite, about 609 s in total, of which roughly
	 * 79% is rain.
	 */
	WEATHER_STORM_CHANCE_PERCENT(
			Group.WEATHER,
			"weather.stormChancePercent",
			Kind.INT, 40, 0, 100,
			"When a rain spell ends, the chance (percent) that a thunderstorm follows instead of a clear\n" +
			"respite. 0 = never storms, 100 = every rain spell ends in a storm."),

	/**
	 * The default storm lasts 2 to 5 minutes.
	 */
	WEATHER_STORM_MIN_SECONDS(
			Group.WEATHER,
			"weather.stormMinSeconds",
			Kind.INT, 120, 1, 86400,
			"Shortest a thunderstorm lasts, in seconds."),

	/**
	 * A storm at the default maximum of 300 s lasts 6000 ticks.
	 */
	WEATHER_STORM_MAX_SECONDS(
			Group.WEATHER,
			"weather.stormMaxSeconds",
			Kind.INT, 300, 1, 86400,
			"Longest a thunderstorm lasts, in seconds."),

	/**
	 * With the default 0.2, the peak falls anywhere in 0.2..1.0, and the storm opens at a quarter
	 * of it: 0.05 for the mildest storm and 0.25 for the strongest.
	 */
	WEATHER_STORM_MIN_PEAK_INTENSITY(
			Group.WEATHER,
			"weather.stormMinPeakIntensity",
			Kind.FLOAT, 0.2, 0, 1,
			"Each storm rolls a peak intensity between this and 1.0. Within a storm the intensity swells\n" +
			"from a quarter of the peak up to the peak at the midpoint, then eases back off. Raise this\n" +
			"so every storm is a big one; lower it for more mild storms."),

	// Lightning frequency scales between these two multiples of vanilla's rate as storm intensity rises.
	WEATHER_LIGHTNING_MIN_MULTIPLIER(
			Group.WEATHER,
			"weather.lightningMinMultiplier",
			Kind.FLOAT, 0.5, 0.01, 100,
			"Lightning frequency at intensity 0, as a multiple of vanilla's rate (1.0 = vanilla, which\n" +
			"is roughly one strike per chunk per 83 minutes). Applies per loaded chunk, so a strike\n" +
			"somewhere near you is much more frequent than that."),

	/**
	 * Together with the minimum of 0.5 above, lightning runs from half to four times vanilla's
	 * rate, an eightfold spread between intensity 0 and 1. Both entries allow 0.01..100, and
	 * nothing here keeps the minimum below the maximum.
	 */
	WEATHER_LIGHTNING_MAX_MULTIPLIER(
			Group.WEATHER,
			"weather.lightningMaxMultiplier",
			Kind.FLOAT, 4.0, 0.01, 100,
			"Lightning frequency at intensity 1.0 (the peak of the strongest storm), as a multiple of\n" +
			"vanilla's rate. Raise for lightning-heavy storms; keep an eye on fires it starts."),

	/**
	 * This switch only chooses an output and defaults on.
	 */
	DEBUG_LOG_REPORTS(
			Group.DEBUG,
			"debug.logReports",
			Kind.BOOL, 1, 0, 1,
			"Also write every report line to the game log (latest.log) as plain text tagged [perf], so\n" +
			"the numbers can be read or shared as a file."),

	/**
	 * Defaults on. With one row per report at the default 30-second interval, a session gains 120
	 * rows per hour.
	 */
	DEBUG_WRITE_CSV(
			Group.DEBUG,
			"debug.writeCsv",
			Kind.BOOL, 1, 0, 1,
			"Append one row per report to logs/realistic-water-perf.csv (tick times, memory, queues,\n" +
			"per-feature cost and event counts), so trends over a long session can be graphed."),

	/**
	 * The default of 50 ms equals the 1000/20 budget of a server running 20 ticks per second, and
	 * the 20 ms floor is 40% of that budget.
	 */
	DEBUG_SLOW_TICK_MS(
			Group.DEBUG,
			"debug.slowTickMs",
			Kind.INT, 50, 20, 5000,
			"A server tick that takes longer than this many milliseconds is logged immediately as\n" +
			"[slow-tick], with a breakdown of where that one tick's time went, instead of waiting for\n" +
			"the next periodic report. Vanilla's budget is 50 ms, so 50 (the default) logs every tick that\n" +
			"overran it. At most 5 are logged per report window, but all are counted in the report."),

	/**
	 * The 50 ms floor equals the watchdog's polling period given in the help text. The default of
	 * 100 is two polling periods, or twice the tick budget.
	 */
	DEBUG_STALL_WATCH_MS(
			Group.DEBUG,
			"debug.stallWatchMs",
			Kind.INT, 100, 50, 10000,
			"A watchdog thread checks the server thread every 50 ms. If one tick has been running for\n" +
			"longer than this many milliseconds it logs [stall] with the server thread's stack trace\n" +
			"WHILE the tick is still stuck, and again every second until it ends. This names the code\n" +
			"responsible (vanilla or this mod) rather than only measuring the damage afterwards."),

	/**
	 * A 100 ms frame corresponds to 10 frames per second, so only frames slower than that rate are
	 * counted.
	 */
	DEBUG_SLOW_FRAME_MS(
			Group.DEBUG,
			"debug.slowFrameMs",
			Kind.INT, 100, 20, 5000,
			"A client frame (render + input) longer than this many milliseconds is counted in the report\n" +
			"and logged as [slow-frame] (at most one per second). Client-side lag looks like input\n" +
			"delay even when the server is fine; this tells the two apart.");

	/**
	 * Tells readers how to read the double fields. Every INT entry holds whole numbers, FLOAT
	 * entries hold fractions, and every BOOL entry has a 0..1 range with a default of 0 or 1.
	 */
	public enum Kind { INT, FLOAT, BOOL }

	/**
	 * Display sections, each giving a title and help paragraph to the constants that name it. The
	 * order of the groups here differs from the order of the constants (DEBUG entries appear both
	 * mid-list and at the end), so membership comes only from each constant's group field.
	 */
	public enum Group {
		FOLLOW_FLOW("Follow-flow sources (FollowFlowSourceMixin)",
				"Timing of the 'followFlowSource' feature: how long a source waits for its flow to finish extending\n" +
				"before jumping to the far end of it. Only applies while 'followFlowSource' is on in features.json."),
		/**
		 * The figure of about one random tick per 68 seconds at randomTickSpeed 3 is the baseline
		 * behind every 1-in-N timing worked out in this file.
		 */
		FOLIAGE("Grass & flower ladder (GrassFoliageDensifyMixin)",
				"Grass blocks slowly grow foliage on top of themselves, one step at a time:\n" +
				"  empty air -> short grass / fern -> 2-block tall grass / large fern -> 2-block flower,\n" +
				"with a smaller side-branch from short grass / fern to a random 1-block flower.\n" +
				"Pacing reference: at Minecraft's default randomTickSpeed (3) a given grass block gets\n" +
				"a random tick about once every 68 seconds. Changing the randomTickSpeed game rule\n" +
				"speeds up or slows down EVERYTHING in this section (and vanilla grass spread too)."),
		CROPS("Crops on grass (GrassCropSpawner)",
				"A grass block can spontaneously plant a crop on itself, which then grows the vanilla way.\n" +
				"Crops that need farmland turn the grass block into farmland; sweet berry bushes don't.\n" +
				"Only applies while the 'grassCropSpawning' feature is on in features.json."),

		FIRE("Fire lifespan (FireSpreadBoostMixin)",
				"How quickly a fire block burns itself out once it has spread."),

		SAPLING("Sapling growth (SaplingGrowthMixin)",
				"How quickly saplings advance toward becoming trees."),

		LEAF_SEED("Trees seeding saplings (LeafSaplingSeedMixin)",
				"Leaves of natural trees occasionally drop a planted sapling of their own species onto\n" +
				"open ground nearby, so trees slowly spread. Only applies while the 'leafSaplingSeeding'\n" +
				"feature is on in features.json."),

		VINE("Vine lateral jump (VineLateralJumpMixin)",
				"A vine can \"jump\" to a nearby surface instead of only crawling one block at a time, so it\n" +
				"spreads across walls rather than just hanging straight down."),

		/**
		 * This group also holds the ghast guardian entries, whose ids add a ghast segment after
		 * the skyOre prefix.
		 */
		SKY_ORE("High-altitude ore clusters (WorldgenSkyOreClusters)",
				"During world generation, the sky near the top of the world can hold huge floating treasure\n" +
				"geodes: a hollow glass sphere laced with twisting glass columns and lines, with small\n" +
				"clumps of diamond, gold / emerald ore or iron blocks, budding amethyst, glowstone and\n" +
				"shroomlight set into the lattice. Only\n" +
				"applies while the 'skyOreClusters' feature is on in features.json. Ghast guardians\n" +
				"spawned by 'skyGhastGuardians' around a geode are tuned here too."),

		SKY_CANOPY("Sky canopy (WorldgenSkyCanopy)",
				"The high Overworld sky is a porous glass sponge instead of empty air, full of gaps and\n" +
				"cavities, with clumps of coloured wool set into it, and a clear bubble around each\n" +
				"treasure geode. Only applies while the 'skyCanopy' feature is on in features.json."),

		UNIVERSAL_SPAWNS("Universal mob spawns (UniversalMobSpawns)",
				"Every biome gets every other biome's mobs added to its spawn list, so any creature can turn\n" +
				"up anywhere. Only applies while the 'universalMobSpawns' feature is on in features.json."),

		AIR_SWIM("Air-swimming mobs (AirSwimmers)",
				"Fish, squid and dolphins swim through air as if it were water, and spawn in the sky. Only\n" +
				"applies while the 'airSwimmingMobs' feature is on in features.json."),

		TRACE("Water trace (WaterTrace)",
				"Only applies while the 'waterTrace' feature is on in features.json. Writes\n" +
				"logs/realistic-water-water-trace.log; see the feature's description."),

		CORAL_FISH("Coral fish schools (CoralFish)",
				"Live coral in the air releases a school of fish, pauses, then does it again. Only applies\n" +
				"while the 'coralFishSchools' feature is on in features.json (and 'airSwimmingMobs' is on)."),

		WEATHER("Rain-by-default weather (WeatherCycleMixin)",
				"Overworld weather cycles rain -> (thunderstorm or clear respite) -> rain. A storm is followed\n" +
				"by more rain; a respite is followed by rain. Only applies while the 'rainByDefault'\n" +
				"feature is on in features.json. Durations are real seconds (20 game ticks each)."),

		/**
		 * This group also holds the arthropod entry, whose id begins with arthropod rather than
		 * creeper.
		 */
		CREEPER("Creepers and tall-grass spawns (TallGrass*Mixin, CreeperExplosionMixin)",
				"Creepers spawn in tall grass in any light, and their explosions are smaller and set fire.\n" +
				"Each part has its own feature in features.json: 'creeperTallGrassSpawns',\n" +
				"'creeperIncendiaryExplosion' and 'creeperSmallerExplosion'. Spiders, cave spiders and\n" +
				"silverfish also spawn in tall grass, controlled by 'arthropodTallGrassSpawns'."),

		MOSS("Rain mossing (RainMossingMixin)",
				"Cobblestone and stone bricks turn mossy while rained on. Only applies while the\n" +
				"'rainMossing' feature is on in features.json."),

		DEBUG("Debug report (DebugChatTicker)",
				"Only applies while the 'debugChatTicker' feature is on in features.json. The report is\n" +
				"written to latest.log and the perf CSV; it is never sent to chat.");

		/**
		 * Short heading text for the group.
		 */
		public final String title;
		/**
		 * A longer paragraph, with embedded newlines, that explains the whole group.
		 */
		public final String description;

		/**
		 * Stores both strings as given, with no checks.
		 */
		Group(final String title, final String description) {
			this.title = title;
			this.description = description;
		}
	}

	/**
	 * The section this entry belongs to, independent of where it is declared.
	 */
	public final Group group;
	/**
	 * Dotted key for the entry. Each id declared above is different, and ids don't always follow
	 * the constant name or the group prefix.
	 */
	public final String id;
	/**
	 * Says whether the three numbers below are whole, fractional, or 0/1.
	 */
	public final Kind kind;
	/**
	 * Held as a double for every Kind. All INT defaults and bounds are whole numbers no larger
	 * than 1_000_000, which a double represents exactly, so reading them as int loses nothing.
	 */
	public final double defaultValue;
	/**
	 * The inclusive lower bound. It is 0 where 0 means off, and 1 where the entry is a 1-in-N
	 * denominator, so the chance always has a real meaning.
	 */
	public final double min;
	/**
	 * The inclusive upper bound. For BOOL entries it is always 1, and for percent entries it is
	 * 100 or a smaller cap such as 60 or 90.
	 */
	public final double max;
	/**
	 * User-facing help text, with embedded newlines.
	 */
	public final String description;

	/**
	 * Copies its arguments without validation. The rule that each default lies within min..max
	 * holds only because every declaration above was checked to satisfy it.
	 */
	Tunable(final Group group, final String id, final Kind kind, final double defaultValue, final double min, final double max, final String description) {
		this.group = group;
		this.id = id;
		this.kind = kind;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.description = description;
	}

}
