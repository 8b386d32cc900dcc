// Stand-in for Minecraft's LevelTicks, written for this project: scheduled ticks of blocks or fluids, each
// run once when its game time comes. A position holds at most one pending tick per type.
package net.minecraft.world.level.ticks;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private record Key<T>(long pos, T type) {
    }

    private record Due<T>(Key<T> key, long time, long order) {
    }

    private final Map<Key<T>, Due<T>> pending = new HashMap<>();
    private final PriorityQueue<Due<T>> queue = new PriorityQueue<>(
            (a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.order, b.order));
    private long order;

    public void schedule(BlockPos pos, T type, long time) {
        Key<T> key = new Key<>(pos.asLong(), type);
        if (pending.containsKey(key)) return;
        Due<T> due = new Due<>(key, time, order++);
        pending.put(key, due);
        queue.add(due);
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return pending.containsKey(new Key<>(pos.asLong(), type));
    }

    public int count() {
        return pending.size();
    }

    /** Runs every tick due at or before the time, in the order they were scheduled. */
    public void tick(long time, BiConsumer<BlockPos, T> runner) {
        while (!queue.isEmpty() && queue.peek().time <= time) {
            Due<T> due = queue.poll();
            pending.remove(due.key);
            runner.accept(BlockPos.of(due.key.pos), due.key.type);
        }
    }
}
