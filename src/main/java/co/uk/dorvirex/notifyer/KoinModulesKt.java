/*
 * Builds the app's Koin dependency graph and starts Koin with it. appModule is filled by
 * defineAppModule when this class is first loaded: twenty root-scope singletons and seven view
 * model factories, each backed by a private create method that pulls its dependencies from the
 * scope with get. startKoin registers the Application as the Android context, which every Context,
 * Resources and Application lookup below relies on, and then loads appModule; it must run before
 * any lookup. No instance is built at registration: each singleton is made on its first get and
 * cached, and four view models also need an Integer passed at lookup.
 */
package co.uk.dorvirex.notifyer;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CoroutineScope;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.error.DefinitionParameterException;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;
import org.koin.ext.KClassExtKt;

import app.badge.BadgeService;
import app.badge.BadgeViewModel;
import app.widget2.BadgeWidgetInflater;
import app.categories.CategoryDefaults;
import app.categories.CategoryViewModel;
import co.uk.dorvirex.notifyer.widgets.categories.CategoriesViewModel;
import co.uk.dorvirex.notifyer.widgets.widgets.config.WidgetConfigViewModel;
import config.ConfigViewModel;
import iconpack.CalendarWidgetUpdater;
import iconpack.IconPackLoader;
import app.image.BitmapService;
import app.image.DimensionConverter;
import app.image.DrawableLoader;
import app.image.ResourceDimensionConverter;
import intents.AppIntents;
import notification.NotificationService;
import permissions.PermissionService;
import app.store.BadgeStore;
import app.store.CategoryStore;
import app.store.NotificationStore;
import app.store.ResolverHolder;
import app.store.WidgetRepository;
import app.widget3.WidgetUpdater;
import widget.WidgetService;
import app.widget.WidgetViewModel;

/**
 * All members are static, and being abstract the class cannot be instantiated.
 */
public abstract class KoinModulesKt {
   /**
    * Built during class initialisation, which the first call to startKoin triggers because it is
    * the only public member, so every definition is indexed before koinApplication.modules
    * receives the module. The false argument is Koin's createdAtStart flag, which is why no
    * singleton here is created eagerly.
    */
   private static final Module appModule = ModuleDSLKt.module(false, KoinModulesKt::defineAppModule);

   // Registers the app's singletons and view model factories in the root scope.
   private static final Unit defineAppModule(Module module) {
      // Every definition below uses the root scope qualifier, so each lives in Koin's root scope
      // and can be resolved by any get without opening a scope.
      ScopeRegistry.Companion companion = ScopeRegistry.Companion;
      Function2<Scope, ParametersHolder, CoroutineScope> coroutineScopeDefinition = KoinModulesKt::createCoroutineScope;
      StringQualifier coroutineScopeQualifier = companion.getRootScopeQualifier();
      // Shared by the twenty singleton blocks up to WidgetUpdater; the view model blocks switch to
      // Kind.Factory.
      Kind singletonKind = Kind.Singleton;
      // No secondary types are bound, so each definition answers only to its exact primary class;
      // a get for a supertype or an interface it implements finds nothing.
      List coroutineScopeSecondaryTypes = CollectionsKt.emptyList();
      // Arguments are the scope qualifier, the primary class, a null name qualifier, the create
      // function, the kind and the secondary types. With a null name the lookup key is the class
      // alone, so a second CoroutineScope definition would need a StringQualifier here and a
      // matching qualifier at each get.
      BeanDefinition coroutineScopeBean = new BeanDefinition(coroutineScopeQualifier, Reflection.getOrCreateKotlinClass(CoroutineScope.class), null, coroutineScopeDefinition, singletonKind, coroutineScopeSecondaryTypes);
      // SingleInstanceFactory runs createCoroutineScope on the first get and returns that same
      // object on every later get.
      SingleInstanceFactory coroutineScopeFactory = new SingleInstanceFactory(coroutineScopeBean);
      // Stores the factory in the module's mappings under a key built from the class, the name
      // qualifier and the scope qualifier; that key is what scope.get looks up.
      module.indexPrimaryType(coroutineScopeFactory);
      // Never true here, since appModule is built with createdAtStart false; if that flag were
      // set, this singleton would be created when Koin starts instead of on first get.
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(coroutineScopeFactory);
      }

      // Wraps the module and factory in Koin's definition handle; the handle is not kept, so no
      // bind or other option is added.
      new KoinDefinition(module, coroutineScopeFactory);
      // Resources is read by DrawableLoader, IconPackLoader and DimensionConverter; as a
      // singleton, createResources runs once and all three get the same object.
      Function2<Scope, ParametersHolder, Resources> resourcesDefinition = KoinModulesKt::createResources;
      StringQualifier resourcesQualifier = companion.getRootScopeQualifier();
      List resourcesSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition resourcesBean = new BeanDefinition(resourcesQualifier, Reflection.getOrCreateKotlinClass(Resources.class), null, resourcesDefinition, singletonKind, resourcesSecondaryTypes);
      SingleInstanceFactory resourcesFactory = new SingleInstanceFactory(resourcesBean);
      module.indexPrimaryType(resourcesFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(resourcesFactory);
      }

      new KoinDefinition(module, resourcesFactory);
      Function2<Scope, ParametersHolder, BitmapService> bitmapServiceDefinition = KoinModulesKt::createBitmapService;
      StringQualifier bitmapServiceQualifier = companion.getRootScopeQualifier();
      List bitmapServiceSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition bitmapServiceBean = new BeanDefinition(bitmapServiceQualifier, Reflection.getOrCreateKotlinClass(BitmapService.class), null, bitmapServiceDefinition, singletonKind, bitmapServiceSecondaryTypes);
      SingleInstanceFactory bitmapServiceFactory = new SingleInstanceFactory(bitmapServiceBean);
      module.indexPrimaryType(bitmapServiceFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(bitmapServiceFactory);
      }

      new KoinDefinition(module, bitmapServiceFactory);
      // DrawableLoader is resolved by IconPackLoader and BadgeService, so both draw through one
      // loader and one BitmapService.
      Function2<Scope, ParametersHolder, DrawableLoader> drawableLoaderDefinition = KoinModulesKt::createDrawableLoader;
      StringQualifier drawableLoaderQualifier = companion.getRootScopeQualifier();
      List drawableLoaderSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition drawableLoaderBean = new BeanDefinition(drawableLoaderQualifier, Reflection.getOrCreateKotlinClass(DrawableLoader.class), null, drawableLoaderDefinition, singletonKind, drawableLoaderSecondaryTypes);
      SingleInstanceFactory drawableLoaderFactory = new SingleInstanceFactory(drawableLoaderBean);
      module.indexPrimaryType(drawableLoaderFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(drawableLoaderFactory);
      }

      new KoinDefinition(module, drawableLoaderFactory);
      // Only IconPackLoader resolves CalendarWidgetUpdater in this module.
      Function2<Scope, ParametersHolder, CalendarWidgetUpdater> calendarWidgetUpdaterDefinition = KoinModulesKt::createCalendarWidgetUpdater;
      StringQualifier calendarWidgetUpdaterQualifier = companion.getRootScopeQualifier();
      List calendarWidgetUpdaterSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition calendarWidgetUpdaterBean = new BeanDefinition(calendarWidgetUpdaterQualifier, Reflection.getOrCreateKotlinClass(CalendarWidgetUpdater.class), null, calendarWidgetUpdaterDefinition, singletonKind, calendarWidgetUpdaterSecondaryTypes);
      SingleInstanceFactory calendarWidgetUpdaterFactory = new SingleInstanceFactory(calendarWidgetUpdaterBean);
      module.indexPrimaryType(calendarWidgetUpdaterFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(calendarWidgetUpdaterFactory);
      }

      new KoinDefinition(module, calendarWidgetUpdaterFactory);
      // IconPackLoader is resolved by BadgeWidgetInflater and WidgetUpdater; whichever is created
      // first triggers its construction and the other reuses it.
      Function2<Scope, ParametersHolder, IconPackLoader> iconPackLoaderDefinition = KoinModulesKt::createIconPackLoader;
      StringQualifier iconPackLoaderQualifier = companion.getRootScopeQualifier();
      List iconPackLoaderSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition iconPackLoaderBean = new BeanDefinition(iconPackLoaderQualifier, Reflection.getOrCreateKotlinClass(IconPackLoader.class), null, iconPackLoaderDefinition, singletonKind, iconPackLoaderSecondaryTypes);
      SingleInstanceFactory iconPackLoaderFactory = new SingleInstanceFactory(iconPackLoaderBean);
      module.indexPrimaryType(iconPackLoaderFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(iconPackLoaderFactory);
      }

      new KoinDefinition(module, iconPackLoaderFactory);
      // Needs BadgeStore and BadgeService, both registered later. This is fine for the same
      // reason: lookups run at creation time, after the whole module is loaded.
      Function2<Scope, ParametersHolder, BadgeWidgetInflater> badgeWidgetInflaterDefinition = KoinModulesKt::createBadgeWidgetInflater;
      StringQualifier badgeWidgetInflaterQualifier = companion.getRootScopeQualifier();
      List badgeWidgetInflaterSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition badgeWidgetInflaterBean = new BeanDefinition(badgeWidgetInflaterQualifier, Reflection.getOrCreateKotlinClass(BadgeWidgetInflater.class), null, badgeWidgetInflaterDefinition, singletonKind, badgeWidgetInflaterSecondaryTypes);
      SingleInstanceFactory badgeWidgetInflaterFactory = new SingleInstanceFactory(badgeWidgetInflaterBean);
      module.indexPrimaryType(badgeWidgetInflaterFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(badgeWidgetInflaterFactory);
      }

      new KoinDefinition(module, badgeWidgetInflaterFactory);
      // WidgetRepository is resolved by WidgetService, WidgetUpdater and five view models; the
      // view models are factories but this is a singleton, so every view model instance shares the
      // one repository.
      Function2<Scope, ParametersHolder, WidgetRepository> widgetRepositoryDefinition = KoinModulesKt::createWidgetRepository;
      StringQualifier widgetRepositoryQualifier = companion.getRootScopeQualifier();
      List widgetRepositorySecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition widgetRepositoryBean = new BeanDefinition(widgetRepositoryQualifier, Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, widgetRepositoryDefinition, singletonKind, widgetRepositorySecondaryTypes);
      SingleInstanceFactory widgetRepositoryFactory = new SingleInstanceFactory(widgetRepositoryBean);
      module.indexPrimaryType(widgetRepositoryFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(widgetRepositoryFactory);
      }

      new KoinDefinition(module, widgetRepositoryFactory);
      // CategoryStore is the most widely shared definition in this module: IconPackLoader,
      // WidgetService, WidgetUpdater, CategoryViewModel and all four parameterised view models
      // resolve it.
      Function2<Scope, ParametersHolder, CategoryStore> categoryStoreDefinition = KoinModulesKt::createCategoryStore;
      StringQualifier categoryStoreQualifier = companion.getRootScopeQualifier();
      List categoryStoreSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition categoryStoreBean = new BeanDefinition(categoryStoreQualifier, Reflection.getOrCreateKotlinClass(CategoryStore.class), null, categoryStoreDefinition, singletonKind, categoryStoreSecondaryTypes);
      SingleInstanceFactory categoryStoreFactory = new SingleInstanceFactory(categoryStoreBean);
      module.indexPrimaryType(categoryStoreFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(categoryStoreFactory);
      }

      new KoinDefinition(module, categoryStoreFactory);
      // NotificationStore is resolved by WidgetUpdater and WidgetConfigViewModel.
      Function2<Scope, ParametersHolder, NotificationStore> notificationStoreDefinition = KoinModulesKt::createNotificationStore;
      StringQualifier notificationStoreQualifier = companion.getRootScopeQualifier();
      List notificationStoreSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition notificationStoreBean = new BeanDefinition(notificationStoreQualifier, Reflection.getOrCreateKotlinClass(NotificationStore.class), null, notificationStoreDefinition, singletonKind, notificationStoreSecondaryTypes);
      SingleInstanceFactory notificationStoreFactory = new SingleInstanceFactory(notificationStoreBean);
      module.indexPrimaryType(notificationStoreFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(notificationStoreFactory);
      }

      new KoinDefinition(module, notificationStoreFactory);
      // BadgeStore is resolved by BadgeWidgetInflater, WidgetUpdater and BadgeViewModel, which
      // therefore share one instance.
      Function2<Scope, ParametersHolder, BadgeStore> badgeStoreDefinition = KoinModulesKt::createBadgeStore;
      StringQualifier badgeStoreQualifier = companion.getRootScopeQualifier();
      List badgeStoreSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition badgeStoreBean = new BeanDefinition(badgeStoreQualifier, Reflection.getOrCreateKotlinClass(BadgeStore.class), null, badgeStoreDefinition, singletonKind, badgeStoreSecondaryTypes);
      SingleInstanceFactory badgeStoreFactory = new SingleInstanceFactory(badgeStoreBean);
      module.indexPrimaryType(badgeStoreFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(badgeStoreFactory);
      }

      new KoinDefinition(module, badgeStoreFactory);
      // ResolverHolder needs just the Context and is built the first time something requests it by
      // type.
      Function2<Scope, ParametersHolder, ResolverHolder> resolverHolderDefinition = KoinModulesKt::createResolverHolder;
      StringQualifier resolverHolderQualifier = companion.getRootScopeQualifier();
      List resolverHolderSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition resolverHolderBean = new BeanDefinition(resolverHolderQualifier, Reflection.getOrCreateKotlinClass(ResolverHolder.class), null, resolverHolderDefinition, singletonKind, resolverHolderSecondaryTypes);
      SingleInstanceFactory resolverHolderFactory = new SingleInstanceFactory(resolverHolderBean);
      module.indexPrimaryType(resolverHolderFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(resolverHolderFactory);
      }

      new KoinDefinition(module, resolverHolderFactory);
      // WidgetService is resolved here only by ConfigViewModel, and in turn receives the shared
      // WidgetRepository and CategoryStore.
      Function2<Scope, ParametersHolder, WidgetService> widgetServiceDefinition = KoinModulesKt::createWidgetService;
      StringQualifier widgetServiceQualifier = companion.getRootScopeQualifier();
      List widgetServiceSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition widgetServiceBean = new BeanDefinition(widgetServiceQualifier, Reflection.getOrCreateKotlinClass(WidgetService.class), null, widgetServiceDefinition, singletonKind, widgetServiceSecondaryTypes);
      SingleInstanceFactory widgetServiceFactory = new SingleInstanceFactory(widgetServiceBean);
      module.indexPrimaryType(widgetServiceFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(widgetServiceFactory);
      }

      new KoinDefinition(module, widgetServiceFactory);
      // CategoryDefaults is resolved only by CategoryViewModel.
      Function2<Scope, ParametersHolder, CategoryDefaults> categoryDefaultsDefinition = KoinModulesKt::createCategoryDefaults;
      StringQualifier categoryDefaultsQualifier = companion.getRootScopeQualifier();
      List categoryDefaultsSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition categoryDefaultsBean = new BeanDefinition(categoryDefaultsQualifier, Reflection.getOrCreateKotlinClass(CategoryDefaults.class), null, categoryDefaultsDefinition, singletonKind, categoryDefaultsSecondaryTypes);
      SingleInstanceFactory categoryDefaultsFactory = new SingleInstanceFactory(categoryDefaultsBean);
      module.indexPrimaryType(categoryDefaultsFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(categoryDefaultsFactory);
      }

      new KoinDefinition(module, categoryDefaultsFactory);
      // BadgeService is resolved by BadgeWidgetInflater and WidgetUpdater; the DrawableLoader it
      // gets is the same singleton IconPackLoader uses.
      Function2<Scope, ParametersHolder, BadgeService> badgeServiceDefinition = KoinModulesKt::createBadgeService;
      StringQualifier badgeServiceQualifier = companion.getRootScopeQualifier();
      List badgeServiceSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition badgeServiceBean = new BeanDefinition(badgeServiceQualifier, Reflection.getOrCreateKotlinClass(BadgeService.class), null, badgeServiceDefinition, singletonKind, badgeServiceSecondaryTypes);
      SingleInstanceFactory badgeServiceFactory = new SingleInstanceFactory(badgeServiceBean);
      module.indexPrimaryType(badgeServiceFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(badgeServiceFactory);
      }

      new KoinDefinition(module, badgeServiceFactory);
      // PermissionService is shared by NotificationService, WidgetUpdater and this package's own
      // WidgetViewModel.
      Function2<Scope, ParametersHolder, PermissionService> permissionServiceDefinition = KoinModulesKt::createPermissionService;
      StringQualifier permissionServiceQualifier = companion.getRootScopeQualifier();
      List permissionServiceSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition permissionServiceBean = new BeanDefinition(permissionServiceQualifier, Reflection.getOrCreateKotlinClass(PermissionService.class), null, permissionServiceDefinition, singletonKind, permissionServiceSecondaryTypes);
      SingleInstanceFactory permissionServiceFactory = new SingleInstanceFactory(permissionServiceBean);
      module.indexPrimaryType(permissionServiceFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(permissionServiceFactory);
      }

      new KoinDefinition(module, permissionServiceFactory);
      // AppIntents is resolved only by WidgetUpdater.
      Function2<Scope, ParametersHolder, AppIntents> appIntentsDefinition = KoinModulesKt::createAppIntents;
      StringQualifier appIntentsQualifier = companion.getRootScopeQualifier();
      List appIntentsSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition appIntentsBean = new BeanDefinition(appIntentsQualifier, Reflection.getOrCreateKotlinClass(AppIntents.class), null, appIntentsDefinition, singletonKind, appIntentsSecondaryTypes);
      SingleInstanceFactory appIntentsFactory = new SingleInstanceFactory(appIntentsBean);
      module.indexPrimaryType(appIntentsFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(appIntentsFactory);
      }

      new KoinDefinition(module, appIntentsFactory);
      // NotificationService is resolved by WidgetUpdater and WidgetConfigViewModel; its
      // PermissionService is the same singleton WidgetUpdater receives directly.
      Function2<Scope, ParametersHolder, NotificationService> notificationServiceDefinition = KoinModulesKt::createNotificationService;
      StringQualifier notificationServiceQualifier = companion.getRootScopeQualifier();
      List notificationServiceSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition notificationServiceBean = new BeanDefinition(notificationServiceQualifier, Reflection.getOrCreateKotlinClass(NotificationService.class), null, notificationServiceDefinition, singletonKind, notificationServiceSecondaryTypes);
      SingleInstanceFactory notificationServiceFactory = new SingleInstanceFactory(notificationServiceBean);
      module.indexPrimaryType(notificationServiceFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(notificationServiceFactory);
      }

      new KoinDefinition(module, notificationServiceFactory);
      // Keyed by the DimensionConverter interface while createDimensionConverter returns a
      // ResourceDimensionConverter; with no secondary types, a get for ResourceDimensionConverter
      // itself finds no definition.
      Function2<Scope, ParametersHolder, DimensionConverter> dimensionConverterDefinition = KoinModulesKt::createDimensionConverter;
      StringQualifier dimensionConverterQualifier = companion.getRootScopeQualifier();
      List dimensionConverterSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition dimensionConverterBean = new BeanDefinition(dimensionConverterQualifier, Reflection.getOrCreateKotlinClass(DimensionConverter.class), null, dimensionConverterDefinition, singletonKind, dimensionConverterSecondaryTypes);
      SingleInstanceFactory dimensionConverterFactory = new SingleInstanceFactory(dimensionConverterBean);
      module.indexPrimaryType(dimensionConverterFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(dimensionConverterFactory);
      }

      new KoinDefinition(module, dimensionConverterFactory);
      // WidgetUpdater has twelve dependencies; if nothing exists yet, its first get builds fifteen
      // of the twenty singletons, itself included, leaving out only CoroutineScope,
      // BadgeWidgetInflater, ResolverHolder, WidgetService and CategoryDefaults.
      Function2<Scope, ParametersHolder, WidgetUpdater> widgetUpdaterDefinition = KoinModulesKt::createWidgetUpdater;
      StringQualifier widgetUpdaterQualifier = companion.getRootScopeQualifier();
      List widgetUpdaterSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition widgetUpdaterBean = new BeanDefinition(widgetUpdaterQualifier, Reflection.getOrCreateKotlinClass(WidgetUpdater.class), null, widgetUpdaterDefinition, singletonKind, widgetUpdaterSecondaryTypes);
      SingleInstanceFactory widgetUpdaterFactory = new SingleInstanceFactory(widgetUpdaterBean);
      module.indexPrimaryType(widgetUpdaterFactory);
      if (module.get_createdAtStart()) {
         module.prepareForCreationAtStart(widgetUpdaterFactory);
      }

      new KoinDefinition(module, widgetUpdaterFactory);
      // This WidgetViewModel is the one in this package, named in full because
      // app.widget.WidgetViewModel is imported under the same simple name; the two are separate
      // classes and so separate keys.
      Function2<Scope, ParametersHolder, co.uk.dorvirex.notifyer.WidgetViewModel> mainViewModelDefinition = KoinModulesKt::createMainViewModel;
      StringQualifier mainViewModelQualifier = companion.getRootScopeQualifier();
      // From here on each get runs the create method again and returns a new instance; factory
      // instances are not cached, which is why these blocks make no createdAtStart check.
      Kind factoryKind = Kind.Factory;
      List mainViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition mainViewModelBean = new BeanDefinition(mainViewModelQualifier, Reflection.getOrCreateKotlinClass(co.uk.dorvirex.notifyer.WidgetViewModel.class), null, mainViewModelDefinition, factoryKind, mainViewModelSecondaryTypes);
      // FactoryInstanceFactory keeps no instance, so each get calls createMainViewModel afresh.
      FactoryInstanceFactory mainViewModelFactory = new FactoryInstanceFactory(mainViewModelBean);
      module.indexPrimaryType(mainViewModelFactory);
      new KoinDefinition(module, mainViewModelFactory);
      // ConfigViewModel needs the Application object itself, which its create method obtains
      // through androidApplication rather than a Context get.
      Function2<Scope, ParametersHolder, ConfigViewModel> configViewModelDefinition = KoinModulesKt::createConfigViewModel;
      StringQualifier configViewModelQualifier = companion.getRootScopeQualifier();
      List configViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition configViewModelBean = new BeanDefinition(configViewModelQualifier, Reflection.getOrCreateKotlinClass(ConfigViewModel.class), null, configViewModelDefinition, factoryKind, configViewModelSecondaryTypes);
      FactoryInstanceFactory configViewModelFactory = new FactoryInstanceFactory(configViewModelBean);
      module.indexPrimaryType(configViewModelFactory);
      new KoinDefinition(module, configViewModelFactory);
      // This is the imported app.widget.WidgetViewModel; its create method demands an Integer
      // parameter at lookup.
      Function2<Scope, ParametersHolder, WidgetViewModel> widgetViewModelDefinition = KoinModulesKt::createWidgetViewModel;
      StringQualifier widgetViewModelQualifier = companion.getRootScopeQualifier();
      List widgetViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition widgetViewModelBean = new BeanDefinition(widgetViewModelQualifier, Reflection.getOrCreateKotlinClass(WidgetViewModel.class), null, widgetViewModelDefinition, factoryKind, widgetViewModelSecondaryTypes);
      FactoryInstanceFactory widgetViewModelFactory = new FactoryInstanceFactory(widgetViewModelBean);
      module.indexPrimaryType(widgetViewModelFactory);
      new KoinDefinition(module, widgetViewModelFactory);
      // CategoryViewModel takes no lookup parameter, unlike the widget, categories, badge and
      // widget config view models.
      Function2<Scope, ParametersHolder, CategoryViewModel> categoryViewModelDefinition = KoinModulesKt::createCategoryViewModel;
      StringQualifier categoryViewModelQualifier = companion.getRootScopeQualifier();
      List categoryViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition categoryViewModelBean = new BeanDefinition(categoryViewModelQualifier, Reflection.getOrCreateKotlinClass(CategoryViewModel.class), null, categoryViewModelDefinition, factoryKind, categoryViewModelSecondaryTypes);
      FactoryInstanceFactory categoryViewModelFactory = new FactoryInstanceFactory(categoryViewModelBean);
      module.indexPrimaryType(categoryViewModelFactory);
      new KoinDefinition(module, categoryViewModelFactory);
      // CategoriesViewModel, BadgeViewModel and WidgetConfigViewModel below follow the same
      // Integer parameter rule as app.widget.WidgetViewModel.
      Function2<Scope, ParametersHolder, CategoriesViewModel> categoriesViewModelDefinition = KoinModulesKt::createCategoriesViewModel;
      StringQualifier categoriesViewModelQualifier = companion.getRootScopeQualifier();
      List categoriesViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition categoriesViewModelBean = new BeanDefinition(categoriesViewModelQualifier, Reflection.getOrCreateKotlinClass(CategoriesViewModel.class), null, categoriesViewModelDefinition, factoryKind, categoriesViewModelSecondaryTypes);
      FactoryInstanceFactory categoriesViewModelFactory = new FactoryInstanceFactory(categoriesViewModelBean);
      module.indexPrimaryType(categoriesViewModelFactory);
      new KoinDefinition(module, categoriesViewModelFactory);
      Function2<Scope, ParametersHolder, BadgeViewModel> badgeViewModelDefinition = KoinModulesKt::createBadgeViewModel;
      StringQualifier badgeViewModelQualifier = companion.getRootScopeQualifier();
      List badgeViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition badgeViewModelBean = new BeanDefinition(badgeViewModelQualifier, Reflection.getOrCreateKotlinClass(BadgeViewModel.class), null, badgeViewModelDefinition, factoryKind, badgeViewModelSecondaryTypes);
      FactoryInstanceFactory badgeViewModelFactory = new FactoryInstanceFactory(badgeViewModelBean);
      module.indexPrimaryType(badgeViewModelFactory);
      new KoinDefinition(module, badgeViewModelFactory);
      Function2<Scope, ParametersHolder, WidgetConfigViewModel> widgetConfigViewModelDefinition = KoinModulesKt::createWidgetConfigViewModel;
      StringQualifier widgetConfigViewModelQualifier = companion.getRootScopeQualifier();
      List widgetConfigViewModelSecondaryTypes = CollectionsKt.emptyList();
      BeanDefinition widgetConfigViewModelBean = new BeanDefinition(widgetConfigViewModelQualifier, Reflection.getOrCreateKotlinClass(WidgetConfigViewModel.class), null, widgetConfigViewModelDefinition, factoryKind, widgetConfigViewModelSecondaryTypes);
      FactoryInstanceFactory widgetConfigViewModelFactory = new FactoryInstanceFactory(widgetConfigViewModelBean);
      module.indexPrimaryType(widgetConfigViewModelFactory);
      new KoinDefinition(module, widgetConfigViewModelFactory);
      // Unit is returned because module() takes a Kotlin function returning Unit; all the
      // registering is done through side effects on the module.
      return Unit.INSTANCE;
   }

   /**
    * Ignores both arguments and hands out the application's scope from MainApplication's
    * companion; as this is a singleton, Koin keeps whatever object the first call returns and
    * gives it to every later get.
    */
   private static final CoroutineScope createCoroutineScope(Scope scope, ParametersHolder it) {
      return MainApplication.Companion.getApplicationScope();
   }

   private static final Resources createResources(Scope scope, ParametersHolder it) {
      // androidContext resolves the Context that startKoin registered, so this reads the
      // Application's Resources rather than an Activity's.
      return ModuleExtKt.androidContext(scope).getResources();
   }

   private static final BitmapService createBitmapService(Scope scope, ParametersHolder it) {
      // Has no dependencies. A single instance is shared by DrawableLoader, IconPackLoader,
      // BadgeWidgetInflater, BadgeService, NotificationService and WidgetUpdater.
      return new BitmapService();
   }

   private static final DrawableLoader createDrawableLoader(Scope scope, ParametersHolder it) {
      // Each get passes a null name qualifier and null parameters, so the lookup is by type alone;
      // a type with no definition, or Context before startKoin registered it, makes Koin throw.
      Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
      Resources resources = (Resources) scope.get(Reflection.getOrCreateKotlinClass(Resources.class), null, null);
      BitmapService bitmapService = (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null);
      // The three gets run in order, so a first call here may also create Resources and then
      // BitmapService.
      return new DrawableLoader(context, resources, bitmapService);
   }

   /**
    * Receives the Application as its Context, since that is what startKoin registered.
    */
   private static final CalendarWidgetUpdater createCalendarWidgetUpdater(Scope scope, ParametersHolder it) {
      return new CalendarWidgetUpdater((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final IconPackLoader createIconPackLoader(Scope scope, ParametersHolder it) {
      // Resolves six singletons. CategoryStore and DrawableLoader may be created here on first
      // use, and DrawableLoader in turn pulls in Resources and BitmapService.
      return new IconPackLoader((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (Resources) scope.get(Reflection.getOrCreateKotlinClass(Resources.class), null, null), (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null), (DrawableLoader) scope.get(Reflection.getOrCreateKotlinClass(DrawableLoader.class), null, null), (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null), (CalendarWidgetUpdater) scope.get(Reflection.getOrCreateKotlinClass(CalendarWidgetUpdater.class), null, null));
   }

   private static final BadgeWidgetInflater createBadgeWidgetInflater(Scope scope, ParametersHolder it) {
      // Java evaluates these gets left to right. On a cold start this creates BadgeStore, then
      // IconPackLoader with its CategoryStore, DrawableLoader, Resources, BitmapService and
      // CalendarWidgetUpdater, then BadgeService, which reuses the DrawableLoader and
      // BitmapService just built; the final BitmapService get returns the cached one.
      return new BadgeWidgetInflater((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (BadgeStore) scope.get(Reflection.getOrCreateKotlinClass(BadgeStore.class), null, null), (IconPackLoader) scope.get(Reflection.getOrCreateKotlinClass(IconPackLoader.class), null, null), (BadgeService) scope.get(Reflection.getOrCreateKotlinClass(BadgeService.class), null, null), (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null));
   }

   private static final WidgetRepository createWidgetRepository(Scope scope, ParametersHolder it) {
      // This and the four creators below take only the Context; each object is created on its
      // first get and then shared, holding the Application context for as long as Koin keeps the
      // instance.
      return new WidgetRepository((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final CategoryStore createCategoryStore(Scope scope, ParametersHolder it) {
      return new CategoryStore((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final NotificationStore createNotificationStore(Scope scope, ParametersHolder it) {
      return new NotificationStore((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final BadgeStore createBadgeStore(Scope scope, ParametersHolder it) {
      return new BadgeStore((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final ResolverHolder createResolverHolder(Scope scope, ParametersHolder it) {
      return new ResolverHolder((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final WidgetService createWidgetService(Scope scope, ParametersHolder it) {
      // WidgetService works on the same WidgetRepository and CategoryStore objects that the view
      // models and WidgetUpdater receive.
      return new WidgetService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null), (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null));
   }

   private static final CategoryDefaults createCategoryDefaults(Scope scope, ParametersHolder it) {
      return new CategoryDefaults((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final BadgeService createBadgeService(Scope scope, ParametersHolder it) {
      // Resolving DrawableLoader here creates it if IconPackLoader has not already done so; either
      // way both end up holding the one instance.
      return new BadgeService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null), (DrawableLoader) scope.get(Reflection.getOrCreateKotlinClass(DrawableLoader.class), null, null));
   }

   private static final PermissionService createPermissionService(Scope scope, ParametersHolder it) {
      // Whichever of NotificationService, WidgetUpdater or this package's WidgetViewModel is
      // resolved first creates this instance; the others reuse it.
      return new PermissionService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final AppIntents createAppIntents(Scope scope, ParametersHolder it) {
      return new AppIntents((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
   }

   private static final NotificationService createNotificationService(Scope scope, ParametersHolder it) {
      // PermissionService is resolved before BitmapService; neither of their create methods
      // resolves NotificationService, so the chain ends with them.
      return new NotificationService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (PermissionService) scope.get(Reflection.getOrCreateKotlinClass(PermissionService.class), null, null), (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null));
   }

   private static final DimensionConverter createDimensionConverter(Scope scope, ParametersHolder it) {
      // Returns the concrete ResourceDimensionConverter built on the shared Resources; callers
      // only see it as DimensionConverter, the registered key.
      return new ResourceDimensionConverter((Resources) scope.get(Reflection.getOrCreateKotlinClass(Resources.class), null, null));
   }

   private static final WidgetUpdater createWidgetUpdater(Scope scope, ParametersHolder it) {
      // Twelve gets, evaluated left to right; DimensionConverter, BadgeService, IconPackLoader and
      // NotificationService each resolve further singletons, so a first call can build much of the
      // graph before this constructor runs.
      return new WidgetUpdater((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null), (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null), (BadgeStore) scope.get(Reflection.getOrCreateKotlinClass(BadgeStore.class), null, null), (NotificationStore) scope.get(Reflection.getOrCreateKotlinClass(NotificationStore.class), null, null), (DimensionConverter) scope.get(Reflection.getOrCreateKotlinClass(DimensionConverter.class), null, null), (BitmapService) scope.get(Reflection.getOrCreateKotlinClass(BitmapService.class), null, null), (BadgeService) scope.get(Reflection.getOrCreateKotlinClass(BadgeService.class), null, null), (IconPackLoader) scope.get(Reflection.getOrCreateKotlinClass(IconPackLoader.class), null, null), (AppIntents) scope.get(Reflection.getOrCreateKotlinClass(AppIntents.class), null, null), (NotificationService) scope.get(Reflection.getOrCreateKotlinClass(NotificationService.class), null, null), (PermissionService) scope.get(Reflection.getOrCreateKotlinClass(PermissionService.class), null, null));
   }

   private static final co.uk.dorvirex.notifyer.WidgetViewModel createMainViewModel(Scope scope, ParametersHolder it) {
      // A new view model is made per get, but both arguments are the shared singletons.
      return new co.uk.dorvirex.notifyer.WidgetViewModel((WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null), (PermissionService) scope.get(Reflection.getOrCreateKotlinClass(PermissionService.class), null, null));
   }

   private static final ConfigViewModel createConfigViewModel(Scope scope, ParametersHolder it) {
      // androidApplication resolves the Application passed to startKoin; WidgetService and
      // WidgetRepository are the shared singletons.
      return new ConfigViewModel(ModuleExtKt.androidApplication(scope), (WidgetService) scope.get(Reflection.getOrCreateKotlinClass(WidgetService.class), null, null), (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null));
   }

   private static final WidgetViewModel createWidgetViewModel(Scope scope, ParametersHolder params) {
      // The singletons are resolved before the parameter is checked, so they may be created even
      // when the lookup then fails for lack of an id.
      WidgetRepository widgetRepository = (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null);
      CategoryStore categoryStore = (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null);
      // getOrNull looks among the parameters given at lookup for a value of type Integer; for
      // parametersOf(7) that yields 7, and with no Integer among them it yields null.
      Object idValue = params.getOrNull(Reflection.getOrCreateKotlinClass(Integer.class));
      // A missing id is reported as Koin's DefinitionParameterException naming the Integer type,
      // instead of a NullPointerException at the unboxing below.
      if (idValue == null) {
         String message = "No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(Integer.class)) + "'";
         // sneakyThrow throws by itself and never returns; the throw keyword only lets the
         // compiler see that this branch ends here.
         throw sneakyThrow(new DefinitionParameterException(message));
      }
      // The value is an Integer, so intValue returns it unchanged; with parametersOf(7) the view
      // model is built with id 7.
      int id = ((Number) idValue).intValue();
      return new WidgetViewModel(widgetRepository, categoryStore, id);
   }

   private static final CategoryViewModel createCategoryViewModel(Scope scope, ParametersHolder it) {
      // Takes no lookup parameter; both arguments are shared singletons.
      return new CategoryViewModel((CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null), (CategoryDefaults) scope.get(Reflection.getOrCreateKotlinClass(CategoryDefaults.class), null, null));
   }

   private static final CategoriesViewModel createCategoriesViewModel(Scope scope, ParametersHolder params) {
      CategoryStore categoryStore = (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null);
      WidgetRepository widgetRepository = (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null);
      // Same id rule as createWidgetViewModel: the Integer passed at lookup, or a
      // DefinitionParameterException when none is given.
      Object idValue = params.getOrNull(Reflection.getOrCreateKotlinClass(Integer.class));
      if (idValue == null) {
         String message = "No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(Integer.class)) + "'";
         throw sneakyThrow(new DefinitionParameterException(message));
      }
      int id = ((Number) idValue).intValue();
      return new CategoriesViewModel(categoryStore, widgetRepository, id);
   }

   private static final BadgeViewModel createBadgeViewModel(Scope scope, ParametersHolder params) {
      // BadgeViewModel receives by type the same BadgeStore that BadgeWidgetInflater and
      // WidgetUpdater hold, plus its own id.
      BadgeStore badgeStore = (BadgeStore) scope.get(Reflection.getOrCreateKotlinClass(BadgeStore.class), null, null);
      CategoryStore categoryStore = (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null);
      Object idValue = params.getOrNull(Reflection.getOrCreateKotlinClass(Integer.class));
      if (idValue == null) {
         String message = "No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(Integer.class)) + "'";
         throw sneakyThrow(new DefinitionParameterException(message));
      }
      int id = ((Number) idValue).intValue();
      return new BadgeViewModel(badgeStore, categoryStore, id);
   }

   private static final WidgetConfigViewModel createWidgetConfigViewModel(Scope scope, ParametersHolder params) {
      WidgetRepository widgetRepository = (WidgetRepository) scope.get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), null, null);
      CategoryStore categoryStore = (CategoryStore) scope.get(Reflection.getOrCreateKotlinClass(CategoryStore.class), null, null);
      NotificationStore notificationStore = (NotificationStore) scope.get(Reflection.getOrCreateKotlinClass(NotificationStore.class), null, null);
      // NotificationService is resolved before the id check, so a failing lookup may still leave
      // it, its PermissionService and BitmapService created.
      NotificationService notificationService = (NotificationService) scope.get(Reflection.getOrCreateKotlinClass(NotificationService.class), null, null);
      Object idValue = params.getOrNull(Reflection.getOrCreateKotlinClass(Integer.class));
      if (idValue == null) {
         String message = "No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(Integer.class)) + "'";
         throw sneakyThrow(new DefinitionParameterException(message));
      }
      int id = ((Number) idValue).intValue();
      // Argument order matches the constructor: four shared singletons, then the id read from the
      // lookup parameters.
      return new WidgetConfigViewModel(widgetRepository, categoryStore, notificationStore, notificationService, id);
   }

   /**
    * Must be called before any get on this module. Koin's global context can be started only once,
    * so a second call fails instead of reloading the module.
    */
   public static final void startKoin(final Application application) {
      DefaultContextExtKt.startKoin(new Function1<KoinApplication, Unit>() {
         @Override
         public Unit invoke(KoinApplication koinApplication) {
            // Registers the Application so that Context and Application lookups resolve to it;
            // createResources, createConfigViewModel and every Context get depend on this.
            KoinExtKt.androidContext(koinApplication, application);
            // Loads the definitions already indexed in appModule; since none is created at start,
            // no create method runs during this call.
            koinApplication.modules(appModule);
            return Unit.INSTANCE;
         }
      });
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked and erased, so at runtime the original exception object is thrown as
      // it is; T is inferred at each call site as an unchecked type, which is why callers need no
      // throws clause.
      throw (T) thrown;
   }
}
