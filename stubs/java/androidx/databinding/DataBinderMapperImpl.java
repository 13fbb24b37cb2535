// Stands in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler writes for an app.
package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil asks: it holds the app module's mapper
 * (com.dalvafen.eseecloud30.DataBinderMapperImpl), which names the mappers of the other modules.
 * The app module is the top layer, so it is looked up by name: while it is not built, no layout
 * has a binding.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {

    static final String APP_MAPPER = "com.dalvafen.eseecloud30.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // the app module is not in this build
        }
    }
}
