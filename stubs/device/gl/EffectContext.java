/*
 * Stand-in for android.media.effect.EffectContext where no GL context exists (the Robolectric host,
 * whose EffectContext refuses to start): made without a context, its factory makes the Effect
 * stand-in for any effect name. Only the members the app calls are here; the app's code is the
 * same as with the real class but for its import.
 */
package device.gl;

public final class EffectContext {
    private final Factory factory = new Factory();

    private EffectContext() {
    }

    public static EffectContext createWithCurrentGlContext() {
        return new EffectContext();
    }

    public Factory getFactory() {
        return factory;
    }

    /** android.media.effect.EffectFactory. */
    public static final class Factory {
        public Effect createEffect(String effectName) {
            return new Effect();
        }
    }
}
