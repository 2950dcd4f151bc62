// Stand-in for AwesomeDialog (not the library itself).
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
