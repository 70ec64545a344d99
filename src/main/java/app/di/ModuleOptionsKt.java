/*
 * Builds a Module with the given start flag and runs the declaration function on it before
 * returning it.
 */
package app.di;

import functions.Function1;

import internal.Checks;

import modules.Module;

public abstract class ModuleOptionsKt {
    public static final Module declareModule(final boolean createdAtStart, final Function1 moduleDeclaration) {
        Checks.checkNotNullParameter(moduleDeclaration, "moduleDeclaration");
        final Module module = new Module(createdAtStart);
        moduleDeclaration.invoke(module);
        return module;
    }

    public static Module declareModule(final boolean createdAtStart, final Function1 function1, final int n, final Object o) {
        // If bit 0 of n is set, the flag becomes false (n = 1); otherwise createdAtStart passes
        // through (n = 0).
        return declareModule((n & 0x1) != 0x0 ? false : createdAtStart, function1);
    }
}
