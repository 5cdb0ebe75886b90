package androidx.databinding;

/**
 * What the data-binding compiler generates per app: DataBindingUtil creates this class in its
 * static initializer. It registers the app's mapper, which adds the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ru.almeto.credit.calculator.lib.DataBinderMapperImpl());
    }
}
