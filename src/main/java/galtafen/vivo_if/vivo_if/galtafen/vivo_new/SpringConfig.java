package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

/**
 * A spring's configuration: its stiffness and its damping.
 */
public final class SpringConfig {
    public final float stiffness;
    public final float damping;

    /**
     * There is no range check, so the values are kept as given.
     */
    public SpringConfig(float stiffness, float damping) {
        this.stiffness = stiffness;
        this.damping = damping;
    }
}
