package butterknife.internal;

/**
 * Test helper: ButterKnife's click debounce is one static flag that a click clears and the main
 * looper sets again; a test that ends before its looper ran would leave every later test's clicks
 * dropped, so the test supports set it at their start.
 */
public final class ClickGuard {

    private ClickGuard() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
