package result;

public class Marker {
}
