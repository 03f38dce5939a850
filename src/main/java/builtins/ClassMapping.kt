package builtins

fun BuiltInClassNames.isFqNameInBuiltIns(classDescriptor: y8.e_2): Boolean {
    // If the first check fails, the result is false; a null name is never in the set, so it is
    // false too.
    return ba.d_2.x(classDescriptor) && fa.a_2.h(classDescriptor)?.g() in allBuiltinFqNames
}
