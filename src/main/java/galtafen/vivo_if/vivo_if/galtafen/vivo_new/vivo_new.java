package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

/**
 * A spring's configuration: vivo_for is its stiffness and vivo_if its damping.
 */
public final class vivo_new {
    public final float vivo_for;
    public final float vivo_if;

    public vivo_new(float stiffness, float damping) {
        this.vivo_for = stiffness;
        this.vivo_if = damping;
    }
}
