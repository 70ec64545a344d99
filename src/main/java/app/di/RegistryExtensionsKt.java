/*
 * Adds a class as an extra type of a definition and registers the definition's factory under a
 * string key. The key is built from that class's name and the qualifiers. The same definition is
 * returned so calls can be chained.
 */
package app.di;

import app.typenames.TypeNamesKt;

import basecollections.CollectionsKt;

import definitions.KoinDefinition;

import internal.Checks;

import qualifiers.Qualifier;

import reflect.KClass;

public abstract class RegistryExtensionsKt {
    public static final KoinDefinition registerClass(final KoinDefinition $this$registerClass, final KClass clazz) {
        Checks.checkNotNullParameter($this$registerClass, "<this>");
        Checks.checkNotNullParameter(clazz, "clazz");

        $this$registerClass.getFactory().getBeanDefinition().setSecondaryTypes(CollectionsKt.plus($this$registerClass.getFactory().getBeanDefinition().getSecondaryTypes(), clazz));

        final Qualifier qualifier = $this$registerClass.getFactory().getBeanDefinition().getQualifier();

        final Qualifier scopeQualifier = $this$registerClass.getFactory().getBeanDefinition().getScopeQualifier();

        String qualifierValue = qualifier != null ? qualifier.getValue() : null;
        if (qualifierValue == null) {
            qualifierValue = "";
        }

        // The key format is name:qualifier:scope. For example, class name Foo with no qualifier
        // gives Foo:: followed by the scope qualifier's string form. Unlike the qualifier, the
        // scope qualifier gets no empty-string substitution.
        $this$registerClass.getModule().saveMapping(TypeNamesKt.nameOf(clazz) + ':' + qualifierValue + ':' + scopeQualifier, $this$registerClass.getFactory());

        return $this$registerClass;
    }
}
