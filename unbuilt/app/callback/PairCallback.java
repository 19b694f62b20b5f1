package app.callback;

/**
 * Implementations receive results as a pair of strings.
 */
public interface PairCallback {
    // Accepts two string values; meaning of the values depends on implementation.
    void onResult(String first, String second);
}
