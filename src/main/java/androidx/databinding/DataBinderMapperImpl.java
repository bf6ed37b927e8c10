/*
 * Builds the merged mapper by adding this package's generated mapper once, in the constructor, so
 * layout lookups reach its bindings.
 */
package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates, which the Android build generates in each
 * app. It registers this app's mapper, and through it the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new park.oouurr.mmmaa.pps.DataBinderMapperImpl());
    }
}
