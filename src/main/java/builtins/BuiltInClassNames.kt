package builtins

import builtins.i_2
import builtins.k_2

object BuiltInClassNames {
    val builtinFqNames: Set<x9.a_2> =
        (i_2.s.map { k_2.c(it) } + k_2.a_2.h.l() + k_2.a_2.j.l() + k_2.a_2.s.l())
            .mapTo(LinkedHashSet()) { x9.a_2.m(it) }

    val allBuiltinFqNames: Set<x9.a_2>
        get() = builtinFqNames
}
