package core;

/** The single value of a task that returns nothing. */
public final class UnitValue {
    /**
     * This is the only instance, as the constructor is private, so == is enough to compare.
     */
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
