// Stand-in for androidx.databinding.DataBindingComponent, the interface the data-binding compiler
// generates for each app (databinding-runtime names it but does not hold it; the Maven build runs no
// such compiler): the app declares no binding-adapter instances, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
