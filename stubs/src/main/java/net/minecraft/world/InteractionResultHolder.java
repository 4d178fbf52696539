// Stand-in for Minecraft's InteractionResultHolder: only the members this mod calls.
package net.minecraft.world;

/**
 * Unlike Minecraft's holder, this one has no getter for its result, so only the held object can be
 * read back.
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;
    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }
    public T getObject() { return object; }
    public static <T> InteractionResultHolder<T> success(T t) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, t); }
    public static <T> InteractionResultHolder<T> m_19096_(T t) { return new InteractionResultHolder<>(InteractionResult.CONSUME, t); }
    public static <T> InteractionResultHolder<T> pass(T t) { return new InteractionResultHolder<>(InteractionResult.PASS, t); }
    public static <T> InteractionResultHolder<T> m_19100_(T t) { return new InteractionResultHolder<>(InteractionResult.FAIL, t); }
    public static <T> InteractionResultHolder<T> m_19092_(T t, boolean client) { return new InteractionResultHolder<>(InteractionResult.sidedSuccess(client), t); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T t, boolean client) { return m_19092_(t, client); }
}
