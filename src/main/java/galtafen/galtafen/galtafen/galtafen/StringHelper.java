package galtafen.galtafen.galtafen.galtafen;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * A builder that already holds the given text.
     */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }
}
