package androidx.databinding;

/** App-level mapper that DataBindingUtil loads by name; it merges the app module's mapper and its dependencies. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.velrobex.yunocalendar.DataBinderMapperImpl());
  }
}
