/* libTokenGen: MyScrollView loads this library in its static block; the app calls none of its
 * functions (getNativeToken is declared but never used), so it holds none. */
