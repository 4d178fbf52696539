// Stand-in for Minecraft's GoalSelector: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

/** Runs goals by priority: lower numbers win a flag (MOVE, LOOK, TARGET...) from running goals with higher numbers. */
public class GoalSelector {
    private record Entry(int priority, Goal goal) { }
    private final List<Entry> goals = new ArrayList<>();
    private final Set<Entry> running = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal g) { goals.add(new Entry(priority, g)); goals.sort(Comparator.comparingInt(Entry::priority)); }

    public void tick() {
        for (Iterator<Entry> it = running.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (!e.goal.canContinueToUse()) { it.remove(); e.goal.stop(); }
        }
        for (Entry e : goals) {
            if (running.contains(e)) continue;
            List<Entry> losers = new ArrayList<>();
            boolean free = true;
            for (Entry r : running)
                if (!Collections.disjoint(r.goal.getFlags(), e.goal.getFlags())) { if (r.priority <= e.priority) free = false; else losers.add(r); }
            if (!free || !e.goal.canUse()) continue;
            for (Entry l : losers) { running.remove(l); l.goal.stop(); }
            running.add(e);
            e.goal.start();
        }
        for (Entry e : new ArrayList<>(running)) if (running.contains(e)) e.goal.tick();
    }
}
