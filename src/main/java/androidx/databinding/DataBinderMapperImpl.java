package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's layouts, then those of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lannoro.android.DataBinderMapperImpl());
  }
}
