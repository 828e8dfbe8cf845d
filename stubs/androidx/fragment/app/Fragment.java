// Stand-in for androidx.fragment.app.Fragment (an AAR not on the class path): the code only names the type.
package androidx.fragment.app;

public class Fragment {
}
