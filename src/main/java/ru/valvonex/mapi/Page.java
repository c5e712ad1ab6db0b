package ru.valvonex.mapi;

/**
 * One request's slice of a list: its number, the first and last (inclusive) item indexes, and the
 * page value the API is given with it.
 */
public class Page {

    public final int number;
    public final int from;
    public final int to;
    public final int page;

    public Page(int number, int from, int to, int page) {
        this.number = number;
        this.from = from;
        this.to = to;
        this.page = page;
    }

    @Override
    public String toString() {
        return "Page{" + number + ": " + from + "-" + to + ", " + page + "}";
    }
}
