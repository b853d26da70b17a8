package com.valvivik.net;

import com.valvivik.MSecClient;

import java.lang.reflect.Method;

/**
 * Finds a network library's request methods by name ("class#method", first method of that name)
 * and hands them to the native hook: two to hookMethodPair, three (out, in, state) to hookMethods.
 * Does nothing when the library is absent from the app.
 */
public final class NetHook {
  private NetHook() {
  }

  public static void hook(String... names) {
    Method[] methods = new Method[names.length];
    try {
      for (int i = 0; i < names.length; i++) {
        String[] parts = names[i].split("#");
        // initialize=false loads the class without running its static initializers.
        for (Method m : Class.forName(parts[0], false, NetHook.class.getClassLoader()).getDeclaredMethods()) {
          // Only the first method with the name is kept. Overloads are ignored, and
          // getDeclaredMethods returns them in no set order.
          if (methods[i] == null && m.getName().equals(parts[1])) {
            methods[i] = m;
          }
        }
        // If any name is missing, nothing is hooked at all, rather than a partial set.
        if (methods[i] == null) {
          return;
        }
      }
    } catch (Throwable absent) {
      // Reached when the library's class is absent, or a name has no '#'.
      return;
    }
    // Exactly three names go to hookMethods; callers otherwise pass two, for hookMethodPair.
    if (methods.length == 3) {
      MSecClient.hookMethods(methods[0], methods[1], methods[2]);
    } else {
      MSecClient.hookMethodPair(methods[0], methods[1]);
    }
  }
}
