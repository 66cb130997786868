# Fall of {BLOCK_ID}: run as its marker (atimber.marker.{BLOCK_MARKER}), at its place, once the block is gone
summon falling_block ~ ~ ~ {BlockState:{Name:"{BLOCK_ID}",Properties:{persistent:"false"}},Time:1}
