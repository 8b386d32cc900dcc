// Stand-in for Minecraft's Blocks, written for this project: every block the mod and the stand-in name,
// registered in BuiltInRegistries.BLOCK, with their flammability.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers each block at class load under its default-namespace name in BuiltInRegistries.BLOCK,
 * building most from empty Properties through props() or from non-colliding ones through plant().
 * The sixteen wool colours are grouped in WOOL, and once every field exists the static block sets
 * fire odds. Unlike Minecraft's Blocks, no hardness, sound, tool needs or map colours are set, and
 * many blocks use simpler classes than the real ones.
 */
public final class Blocks {
    /**
     * Air is a plain Block given air properties in this stub, whereas Minecraft builds it as an
     * AirBlock.
     */
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(props()));
    public static final Block DIRT = register("dirt", new Block(props()));
    public static final Block CLAY = register("clay", new Block(props()));
    public static final Block BEDROCK = register("bedrock", new Block(props()));
    public static final Block NETHERRACK = register("netherrack", new Block(props()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(props()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(props()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(props()));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(props()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(props()));
    public static final Block GOLD_ORE = register("gold_ore", new Block(props()));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(props()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(props()));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(props()));
    /**
     * A plain Block here, so it never random ticks and grows no amethyst buds, unlike Minecraft's
     * BuddingAmethystBlock.
     */
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(props()));
    public static final Block WET_SPONGE = register("wet_sponge", new Block(props()));
    public static final Block DEAD_TUBE_CORAL_BLOCK = register("dead_tube_coral_block", new Block(props()));
    public static final Block DEAD_BRAIN_CORAL_BLOCK = register("dead_brain_coral_block", new Block(props()));
    public static final Block DEAD_BUBBLE_CORAL_BLOCK = register("dead_bubble_coral_block", new Block(props()));
    public static final Block DEAD_FIRE_CORAL_BLOCK = register("dead_fire_coral_block", new Block(props()));
    public static final Block DEAD_HORN_CORAL_BLOCK = register("dead_horn_coral_block", new Block(props()));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(props().randomTicks()));
    public static final Block FARMLAND = register("farmland", new FarmlandBlock(props().shape(new VoxelShape(0, 0, 0, 1, 0.9375, 1))));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, plant().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, plant().replaceable().lightLevel(15)));
    public static final Block GLASS = register("glass", new Block(props().noOcclusion()));
    public static final Block GLOWSTONE = register("glowstone", new Block(props().lightLevel(15)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(props().lightLevel(15)));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(props().shape(new VoxelShape(0.1875, 0, 0.1875, 0.8125, 0.4375, 0.8125)).lightLevel(5)));
    public static final Block IRON_CHAIN = register("iron_chain", new Block(props().shape(new VoxelShape(0.40625, 0, 0.40625, 0.59375, 1, 0.59375))));
    public static final Block LANTERN = register("lantern", new Block(props().shape(new VoxelShape(0.3125, 0, 0.3125, 0.6875, 0.5625, 0.6875)).lightLevel(15)));
    public static final Block FIRE = register("fire", new FireBlock(plant().replaceable().lightLevel(15)));
    public static final Block SNOW = register("snow", new SnowLayerBlock(props().replaceable()));
    public static final Block SEA_PICKLE = register("sea_pickle", new SeaPickleBlock(props().shape(new VoxelShape(0.375, 0, 0.375, 0.625, 0.375, 0.625)).lightLevel(6)));
    public static final Block PALE_HANGING_MOSS = register("pale_hanging_moss", new HangingMossBlock(plant().replaceable()));
    public static final Block VINE = register("vine", new VineBlock(plant().replaceable().randomTicks()));
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", new StairBlock(props()));
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", new SlabBlock(props()));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(props()));
    public static final Block MOSSY_COBBLESTONE_STAIRS = register("mossy_cobblestone_stairs", new StairBlock(props()));
    public static final Block MOSSY_COBBLESTONE_SLAB = register("mossy_cobblestone_slab", new SlabBlock(props()));
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", new WallBlock(props()));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new StairBlock(props()));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", new SlabBlock(props()));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", new WallBlock(props()));
    public static final Block MOSSY_STONE_BRICK_STAIRS = register("mossy_stone_brick_stairs", new StairBlock(props()));
    public static final Block MOSSY_STONE_BRICK_SLAB = register("mossy_stone_brick_slab", new SlabBlock(props()));
    public static final Block MOSSY_STONE_BRICK_WALL = register("mossy_stone_brick_wall", new WallBlock(props()));
    /**
     * A VegetationBlock in this stub, while Minecraft uses TallGrassBlock for short grass and
     * fern, which bone meal can grow into their two-block forms.
     */
    public static final Block SHORT_GRASS = register("short_grass", new VegetationBlock(plant().replaceable()));
    public static final Block FERN = register("fern", new VegetationBlock(plant().replaceable()));
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(plant().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new DoublePlantBlock(plant().replaceable()));
    public static final Block DANDELION = register("dandelion", new FlowerBlock(plant()));
    public static final Block GOLDEN_DANDELION = register("golden_dandelion", new FlowerBlock(plant()));
    public static final Block POPPY = register("poppy", new FlowerBlock(plant()));
    public static final Block BLUE_ORCHID = register("blue_orchid", new FlowerBlock(plant()));
    public static final Block ALLIUM = register("allium", new FlowerBlock(plant()));
    public static final Block AZURE_BLUET = register("azure_bluet", new FlowerBlock(plant()));
    public static final Block RED_TULIP = register("red_tulip", new FlowerBlock(plant()));
    public static final Block ORANGE_TULIP = register("orange_tulip", new FlowerBlock(plant()));
    public static final Block WHITE_TULIP = register("white_tulip", new FlowerBlock(plant()));
    public static final Block PINK_TULIP = register("pink_tulip", new FlowerBlock(plant()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new FlowerBlock(plant()));
    public static final Block CORNFLOWER = register("cornflower", new FlowerBlock(plant()));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new FlowerBlock(plant()));
    public static final Block TORCHFLOWER = register("torchflower", new FlowerBlock(plant()));
    public static final Block WITHER_ROSE = register("wither_rose", new FlowerBlock(plant()));
    public static final Block CLOSED_EYEBLOSSOM = register("closed_eyeblossom", new FlowerBlock(plant()));
    public static final Block OPEN_EYEBLOSSOM = register("open_eyeblossom", new FlowerBlock(plant()));
    public static final Block PINK_PETALS = register("pink_petals", new FlowerBedBlock(plant().replaceable()));
    public static final Block WILDFLOWERS = register("wildflowers", new FlowerBedBlock(plant().replaceable()));
    public static final Block LEAF_LITTER = register("leaf_litter", new FlowerBedBlock(plant().replaceable()));
    public static final Block AZALEA = register("azalea", new VegetationBlock(props().shape(new VoxelShape(0, 0.5, 0, 1, 1, 1))));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new VegetationBlock(props().shape(new VoxelShape(0, 0.5, 0, 1, 1, 1))));
    public static final Block FIREFLY_BUSH = register("firefly_bush", new VegetationBlock(plant().replaceable()));
    public static final Block BUSH = register("bush", new VegetationBlock(plant().replaceable()));
    public static final Block DEAD_BUSH = register("dead_bush", new VegetationBlock(plant().replaceable()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant()));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(plant().lightLevel(1)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new MushroomBlock(plant().lightLevel(0)));
    public static final Block MOSS_CARPET = register("moss_carpet", new CarpetBlock(props().shape(new VoxelShape(0, 0, 0, 1, 0.0625, 1))));
    public static final Block SUNFLOWER = register("sunflower", new TallFlowerBlock(plant()));
    public static final Block LILAC = register("lilac", new TallFlowerBlock(plant()));
    public static final Block ROSE_BUSH = register("rose_bush", new TallFlowerBlock(plant()));
    public static final Block PEONY = register("peony", new TallFlowerBlock(plant()));
    public static final Block PITCHER_PLANT = register("pitcher_plant", new DoublePlantBlock(plant()));
    public static final Block SMALL_DRIPLEAF = register("small_dripleaf", new SmallDripleafBlock(plant()));
    public static final Block WHEAT = register("wheat", new CropBlock(plant().randomTicks()));
    public static final Block CARROTS = register("carrots", new CropBlock(plant().randomTicks()));
    public static final Block POTATOES = register("potatoes", new CropBlock(plant().randomTicks()));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(plant().randomTicks()));
    public static final Block TORCHFLOWER_CROP = register("torchflower_crop", new CropBlock(plant().randomTicks()));
    public static final Block PITCHER_CROP = register("pitcher_crop", new PitcherCropBlock(plant()));
    public static final Block MELON_STEM = register("melon_stem", new StemBlock(plant()));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(plant()));
    /**
     * Logs are plain Blocks with no axis property here, while Minecraft makes them
     * RotatedPillarBlocks that keep the axis they were placed along.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(props()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(TreeGrower.OAK, plant().randomTicks()));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(props()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(TreeGrower.SPRUCE, plant().randomTicks()));
    public static final Block BIRCH_LOG = register("birch_log", new Block(props()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(TreeGrower.BIRCH, plant().randomTicks()));
    public static final Block JUNGLE_LOG = register("jungle_log", new Block(props()));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock(TreeGrower.JUNGLE, plant().randomTicks()));
    public static final Block ACACIA_LOG = register("acacia_log", new Block(props()));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock(TreeGrower.ACACIA, plant().randomTicks()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(props()));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock(TreeGrower.DARK_OAK, plant().randomTicks()));
    public static final Block PALE_OAK_LOG = register("pale_oak_log", new Block(props()));
    public static final Block PALE_OAK_LEAVES = register("pale_oak_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block PALE_OAK_SAPLING = register("pale_oak_sapling", new SaplingBlock(TreeGrower.PALE_OAK, plant().randomTicks()));
    public static final Block CHERRY_LOG = register("cherry_log", new Block(props()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock(TreeGrower.CHERRY, plant().randomTicks()));
    public static final Block MANGROVE_LOG = register("mangrove_log", new Block(props()));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new SaplingBlock(TreeGrower.MANGROVE, plant().randomTicks()));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(props().noOcclusion().randomTicks()));
    public static final Block TUBE_CORAL_BLOCK = register("tube_coral_block", new CoralBlock(props()));
    public static final Block TUBE_CORAL = register("tube_coral", new CoralPlantBlock(plant()));
    public static final Block TUBE_CORAL_FAN = register("tube_coral_fan", new CoralFanBlock(plant()));
    public static final Block TUBE_CORAL_WALL_FAN = register("tube_coral_wall_fan", new CoralWallFanBlock(plant()));
    public static final Block DEAD_TUBE_CORAL = register("dead_tube_coral", new BaseCoralPlantBlock(plant()));
    public static final Block DEAD_TUBE_CORAL_FAN = register("dead_tube_coral_fan", new BaseCoralFanBlock(plant()));
    public static final Block DEAD_TUBE_CORAL_WALL_FAN = register("dead_tube_coral_wall_fan", new BaseCoralWallFanBlock(plant()));
    public static final Block BRAIN_CORAL_BLOCK = register("brain_coral_block", new CoralBlock(props()));
    public static final Block BRAIN_CORAL = register("brain_coral", new CoralPlantBlock(plant()));
    public static final Block BRAIN_CORAL_FAN = register("brain_coral_fan", new CoralFanBlock(plant()));
    public static final Block BRAIN_CORAL_WALL_FAN = register("brain_coral_wall_fan", new CoralWallFanBlock(plant()));
    public static final Block DEAD_BRAIN_CORAL = register("dead_brain_coral", new BaseCoralPlantBlock(plant()));
    public static final Block DEAD_BRAIN_CORAL_FAN = register("dead_brain_coral_fan", new BaseCoralFanBlock(plant()));
    public static final Block DEAD_BRAIN_CORAL_WALL_FAN = register("dead_brain_coral_wall_fan", new BaseCoralWallFanBlock(plant()));
    public static final Block BUBBLE_CORAL_BLOCK = register("bubble_coral_block", new CoralBlock(props()));
    public static final Block BUBBLE_CORAL = register("bubble_coral", new CoralPlantBlock(plant()));
    public static final Block BUBBLE_CORAL_FAN = register("bubble_coral_fan", new CoralFanBlock(plant()));
    public static final Block BUBBLE_CORAL_WALL_FAN = register("bubble_coral_wall_fan", new CoralWallFanBlock(plant()));
    public static final Block DEAD_BUBBLE_CORAL = register("dead_bubble_coral", new BaseCoralPlantBlock(plant()));
    public static final Block DEAD_BUBBLE_CORAL_FAN = register("dead_bubble_coral_fan", new BaseCoralFanBlock(plant()));
    public static final Block DEAD_BUBBLE_CORAL_WALL_FAN = register("dead_bubble_coral_wall_fan", new BaseCoralWallFanBlock(plant()));
    public static final Block FIRE_CORAL_BLOCK = register("fire_coral_block", new CoralBlock(props()));
    public static final Block FIRE_CORAL = register("fire_coral", new CoralPlantBlock(plant()));
    public static final Block FIRE_CORAL_FAN = register("fire_coral_fan", new CoralFanBlock(plant()));
    public static final Block FIRE_CORAL_WALL_FAN = register("fire_coral_wall_fan", new CoralWallFanBlock(plant()));
    public static final Block DEAD_FIRE_CORAL = register("dead_fire_coral", new BaseCoralPlantBlock(plant()));
    public static final Block DEAD_FIRE_CORAL_FAN = register("dead_fire_coral_fan", new BaseCoralFanBlock(plant()));
    public static final Block DEAD_FIRE_CORAL_WALL_FAN = register("dead_fire_coral_wall_fan", new BaseCoralWallFanBlock(plant()));
    public static final Block HORN_CORAL_BLOCK = register("horn_coral_block", new CoralBlock(props()));
    public static final Block HORN_CORAL = register("horn_coral", new CoralPlantBlock(plant()));
    public static final Block HORN_CORAL_FAN = register("horn_coral_fan", new CoralFanBlock(plant()));
    public static final Block HORN_CORAL_WALL_FAN = register("horn_coral_wall_fan", new CoralWallFanBlock(plant()));
    public static final Block DEAD_HORN_CORAL = register("dead_horn_coral", new BaseCoralPlantBlock(plant()));
    public static final Block DEAD_HORN_CORAL_FAN = register("dead_horn_coral_fan", new BaseCoralFanBlock(plant()));
    public static final Block DEAD_HORN_CORAL_WALL_FAN = register("dead_horn_coral_wall_fan", new BaseCoralWallFanBlock(plant()));
    /**
     * Minecraft has no grouped wool set and gives each colour its own field, such as WHITE_WOOL.
     */
    public static final DyedBlockSet WOOL = wool();

    static {
        // Minecraft sets these burn and catch odds in FireBlock's bootstrap, not while Blocks
        // loads, and covers many more blocks than this stub does.
        for (Block block : List.of(OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES,
                PALE_OAK_LEAVES, CHERRY_LEAVES, MANGROVE_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES)) {
            FireBlock.setFlammable(block, 30, 60);
        }
        for (Block block : List.of(OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, PALE_OAK_LOG,
                CHERRY_LOG, MANGROVE_LOG)) {
            FireBlock.setFlammable(block, 5, 5);
        }
        for (Block block : List.of(SHORT_GRASS, FERN, TALL_GRASS, LARGE_FERN, DEAD_BUSH, BUSH, SWEET_BERRY_BUSH,
                DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET, RED_TULIP, ORANGE_TULIP, WHITE_TULIP, PINK_TULIP,
                OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY, SUNFLOWER, LILAC, ROSE_BUSH, PEONY)) {
            FireBlock.setFlammable(block, 60, 100);
        }
        for (Block block : WOOL.asList()) {
            FireBlock.setFlammable(block, 30, 60);
        }
        FireBlock.setFlammable(VINE, 15, 100);
        FireBlock.setFlammable(MOSS_CARPET, 5, 100);
    }

    private Blocks() {
    }

    /**
     * Starts from empty Properties with no strength, sound or tool requirement, whereas Minecraft
     * gives blocks such as stone a hardness and blast resistance.
     */
    private static Block.Properties props() {
        return Block.Properties.of();
    }

    private static Block.Properties plant() {
        return Block.Properties.of().noCollision();
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }

    private static DyedBlockSet wool() {
        List<Block> wool = new ArrayList<>();
        for (String colour : List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black")) {
            wool.add(register(colour + "_wool", new Block(props())));
        }
        return new DyedBlockSet(List.copyOf(wool));
    }
}
