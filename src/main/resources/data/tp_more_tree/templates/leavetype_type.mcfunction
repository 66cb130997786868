# atimber:tree/stem/leaves/leavetype/type: run at a leaf that tree detection found; each leaf's marker line comes first
# then the leaf's distance from its log is kept as a tag of the marker just summoned
execute if block ~ ~ ~ #leaves[distance=1] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.1
execute if block ~ ~ ~ #leaves[distance=2] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.2
execute if block ~ ~ ~ #leaves[distance=3] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.3
execute if block ~ ~ ~ #leaves[distance=4] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.4
execute if block ~ ~ ~ #leaves[distance=5] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.5
execute if block ~ ~ ~ #leaves[distance=6] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.6
execute if block ~ ~ ~ #leaves[distance=7] run tag @e[type=marker,tag=atimber.marker.leaves,sort=nearest,limit=1] add atimber.distance.7
