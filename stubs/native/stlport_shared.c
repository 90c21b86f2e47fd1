/* Stand-in for the C++ runtime library the app loads first (libstlport_shared): nothing to provide. */
