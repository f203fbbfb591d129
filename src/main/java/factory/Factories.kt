package factory

/** A lazily created binding factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class BindingFactory(val slot: Int)

/** A lazily created builder factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class BuilderFactory(val slot: Int)

/** A lazily created component factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ComponentFactory(val slot: Int)

/** A lazily created creator factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class CreatorFactory(val slot: Int)

/** A lazily created instance factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class InstanceFactory(val slot: Int)

/** A lazily created module factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ModuleFactory(val slot: Int)

/** A lazily created object factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ObjectFactory(val slot: Int)

/** A lazily created provider factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ProviderFactory(val slot: Int)

/** A lazily created scoped factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ScopedFactory(val slot: Int)

/** A lazily created singleton factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class SingletonFactory(val slot: Int)

/** A lazily created source factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class SourceFactory(val slot: Int)

/** A lazily created supplier factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class SupplierFactory(val slot: Int)

/** A lazily created value factory kept by CalendarUtils; [slot] tells its primary (0) and secondary (1) use apart. */
class ValueFactory(val slot: Int)
