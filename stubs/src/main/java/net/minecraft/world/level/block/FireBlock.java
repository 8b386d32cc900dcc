// Stand-in for Minecraft's FireBlock, written for this project: a plain fire. Each scheduled tick it ages,
// may burn away a flammable neighbour, may light the air beside flammable blocks near it, and goes out
// when it has nothing left to burn. The flammability table answers FlammableBlockRegistry.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gamerules.GameRules;

public class FireBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    /** Ignite and burn odds, out of 100 and 300 a tick. */
    public record Flammability(int igniteOdds, int burnOdds) {
    }

    private static final Map<Block, Flammability> FLAMMABLE = new IdentityHashMap<>();

    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(AGE);
    }

    public static void setFlammable(Block block, int igniteOdds, int burnOdds) {
        FLAMMABLE.put(block, new Flammability(igniteOdds, burnOdds));
    }

    public static Flammability flammability(Block block) {
        return FLAMMABLE.get(block);
    }

    private static int igniteOdds(BlockState state) {
        Flammability entry = FLAMMABLE.get(state.getBlock());
        return entry == null ? 0 : entry.igniteOdds();
    }

    private static int delay(RandomSource random) {
        return 30 + random.nextInt(10);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        level.scheduleTick(pos, this, delay(level.getRandom()));
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolid() || hasFuelBeside(level, pos);
    }

    private static boolean hasFuelBeside(LevelReader level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (igniteOdds(level.getBlockState(pos.relative(direction))) > 0) return true;
        }
        return false;
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.scheduleTick(pos, this, delay(random));
        int age = state.getValue(AGE);
        // Age rises by one on half of ticks in this stub; Minecraft raises it on only about a
        // third.
        if (age < 15 && random.nextBoolean()) {
            level.setBlock(pos, state.setValue(AGE, ++age), Block.UPDATE_CLIENTS);
        }
        if (!hasFuelBeside(level, pos)) {
            if (age > 3 || !level.getBlockState(pos.below()).isSolid()) level.removeBlock(pos, false);
            return;
        }
        if (age == 15 && random.nextInt(4) == 0) {
            level.removeBlock(pos, false);
            return;
        }
        if (!level.getGameRules().get(GameRules.FIRE_SPREAD)) return;
        for (Direction direction : Direction.values()) {
            BlockPos side = pos.relative(direction);
            Flammability entry = FLAMMABLE.get(level.getBlockState(side).getBlock());
            if (entry != null && random.nextInt(300) < entry.burnOdds()) {
                // A burnt neighbour becomes fire of age 0 here, whereas Minecraft gives the new
                // fire an age near this one's.
                level.setBlockAndUpdate(side, random.nextInt(age + 10) < 5 ? defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
        }
        BlockPos.MutableBlockPos target = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            // Spread reaches two blocks up in this stub, not four as in Minecraft, and the odds
            // below use a simpler formula.
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    target.setWithOffset(pos, dx, dy, dz);
                    if (!level.isEmptyBlock(target)) continue;
                    int odds = 0;
                    for (Direction direction : Direction.values()) {
                        odds = Math.max(odds, igniteOdds(level.getBlockState(target.relative(direction))));
                    }
                    if (odds > 0 && random.nextInt(100 * (dy > 1 ? 2 : 1)) < odds / (age / 4 + 1)) {
                        level.setBlockAndUpdate(target.immutable(), defaultBlockState());
                    }
                }
            }
        }
    }
}
