// Stand-in for material-dialogs' DialogAction: the real 0.9.6.0 needs the old Android support
// libraries, which no registry serves. Names the button that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
