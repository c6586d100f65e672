package bidding

/**
 * Creative kind of a bid, with the bid type [value] it is sent as: banner bids carry MRAID
 * markup, video bids carry VAST.
 */
enum class BidType(val value: String) {
    MRAID("banner"),
    VAST("video")
}
