// Stand-in for the Giphy SDK's dialog theme (com.giphy.sdk is not on Maven Central; the app names
// it by its shortened name).
package p2;

public enum c_2 {
    Light,
    Dark
}
