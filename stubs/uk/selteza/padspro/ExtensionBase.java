// Stand-in for the game engine runner's extension base class, not the engine itself: the runner's
// activity hands these lifecycle calls on to each extension it created.
package uk.selteza.padspro;

public class ExtensionBase {
    public void onStart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
