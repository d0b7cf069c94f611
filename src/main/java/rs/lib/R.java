package rs.lib;

public final class R {
}
