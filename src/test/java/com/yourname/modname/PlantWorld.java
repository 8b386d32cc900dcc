package com.yourname.modname;

import com.yourname.modname.config.FeatureFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The fire and plant tests' world: the server start with the sky generators off (they only slow the
 * start), no mob spawning, the random tick speed a test asks for (as the randomTickSpeed game rule), and
 * features.json edited between runs the way a user edits it.
 */
public final class PlantWorld {
    private PlantWorld() {
    }

    private static Map<String, Boolean> withQuietSky(Map<String, Boolean> flags) {
        Map<String, Boolean> all = new HashMap<>(Map.of("skyOreClusters", false, "skyCanopy", false, "skyGhastGuardians", false));
        all.putAll(flags);
        return all;
    }

    public static MinecraftServer start(Map<String, Boolean> flags, Map<String, ?> tuning, int randomTickSpeed) throws IOException {
        TestGame.newGameDir();
        TestGame.setFlags(withQuietSky(flags));
        TestGame.setTuning(tuning);
        MinecraftServer server = TestGame.startServer();
        server.getGameRules().set(GameRules.SPAWN_MOBS, false);
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, randomTickSpeed);
        return server;
    }

    /** Rewrites features.json with these flags and has the mod read it again. */
    public static void setFlags(Map<String, Boolean> flags) throws IOException {
        TestGame.setFlags(withQuietSky(flags));
        FeatureFlags.load();
    }

    /** Ticks until the condition holds, at most maxTicks; answers whether it holds. */
    public static boolean tickUntil(MinecraftServer server, int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            TestGame.tick(server, 1);
        }
        return done.getAsBoolean();
    }

    /** The positions in the box whose state passes the test. */
    public static List<BlockPos> find(ServerLevel level, BlockPos from, BlockPos to, Predicate<BlockState> test) {
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (test.test(level.getBlockState(pos))) found.add(pos.immutable());
        }
        return found;
    }
}
