/* Stand-in for the maker's native library "play" that MainActivity loads with System.loadLibrary.
 * The app calls none of its functions itself (the NativeLib stand-in in stubs/java supplies the
 * key), so the library only has to exist and load. */
int play_stub_loaded(void) { return 1; }
