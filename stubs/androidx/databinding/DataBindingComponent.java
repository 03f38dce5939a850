// Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime, not served): the app
// declares no binding-adapter instances, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
