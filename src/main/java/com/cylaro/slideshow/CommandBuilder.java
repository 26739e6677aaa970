/*
 * Collects FFmpeg arguments in call order. addArg chains, and toArgArray returns them as a new
 * array.
 */
package com.cylaro.slideshow;

import java.util.ArrayList;

class CommandBuilder {

    private ArrayList<String> args = new ArrayList<>();

    public CommandBuilder addArg(String value) {
        this.args.add(value);
        return this;
    }

    public String[] toArgArray() {
        return this.args.toArray(new String[this.args.size()]);
    }
}
