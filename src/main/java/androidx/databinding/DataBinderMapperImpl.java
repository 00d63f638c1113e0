package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by name, as the data binding compiler would generate it:
 * it hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Registers only the app's mapper, so every layout lookup goes to it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.bratetro.onlinetuition.DataBinderMapperImpl());
    }
}
