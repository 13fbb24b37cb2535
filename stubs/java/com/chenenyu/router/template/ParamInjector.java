// Stand-in for the chenenyu Router library's ParamInjector template (the router runtime is served by no registry).
package com.chenenyu.router.template;

/**
 * Copies a routed activity's Intent extras into its fields; one generated class per target,
 * named {@code <Target>$$Router$$ParamInjector}, called by {@link com.chenenyu.router.Router#injectParams}.
 */
public interface ParamInjector {

    /** Fills the fields of {@code target} from its Intent extras. */
    void inject(Object target);
}
