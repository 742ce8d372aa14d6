package editor;

/** Something whose errors are reported to the internal error log. */
interface ErrorOwner {
}
